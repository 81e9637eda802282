/*
 * Supplies do-nothing bodies for every IUser method, so a channel plugin overrides only what its
 * channel supports. The class is abstract, so the plugin that gets loaded must be a concrete
 * subclass.
 */
package com.obtazo.sdk.sdk_core.module.plugin.channel;

import com.obtazo.sdk.sdk_core.module.entity.SubRoleEntity;

public  abstract class IUserAdapter implements IUser {

    @Override
    public void init() {

    }

    @Override
    public void exit() {

    }

    @Override
    public void login() {

    }

    @Override
    public void loginCustom(String customParam) {

    }

    @Override
    public void switchLogin() {

    }

    @Override
    public void logout() {

    }

    @Override
    public void postGiftCode(String giftCode) {

    }

    @Override
    public void showSdkFloatWindow() {

    }

    @Override
    public void hideSdkFloatWindow() {

    }

    /**
     * Reports false by default. UserCenter.showAccountCenter discards this value, so it matters
     * only to other callers.
     */
    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void queryAntiAddiction() {

    }

    @Override
    public void submitExtraData(SubRoleEntity roleEntity) {

    }


}
