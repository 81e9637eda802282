/*
 * Contract for the channel account plugin that UserCenter loads through PluginFactory, covering
 * init, logins, logout, exit, account UI, identity checks, role data and gift codes.
 */
package com.obtazo.sdk.sdk_core.module.plugin.channel;

import com.obtazo.sdk.sdk_core.module.entity.SubRoleEntity;

public interface IUser {

    public final static int PLUGIN_TYPE=1;

    void init();

    void exit();

    void login();

    void loginCustom(String customParam);

    void switchLogin();

    void logout();

    void showSdkFloatWindow();
    void hideSdkFloatWindow();

    boolean showAccountCenter();

    void realNameRegister();

    void queryAntiAddiction();

    void submitExtraData(SubRoleEntity roleEntity);

    void postGiftCode(String giftCode);
}
