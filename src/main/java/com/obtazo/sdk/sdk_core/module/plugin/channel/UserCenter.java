/*
 * Lazily created singleton that loads the channel account plugin through PluginFactory and
 * forwards login, logout, exit, account-center, role-data and gift-code calls to it. Each
 * forwarding method returns early while the plugin is null. The float-window, real-name and
 * anti-addiction methods of IUser are not forwarded by this class.
 */
package com.obtazo.sdk.sdk_core.module.plugin.channel;

import com.obtazo.sdk.sdk_core.module.entity.SubRoleEntity;
import com.obtazo.sdk.sdk_core.module.plugin.PluginFactory;

public class UserCenter {
    private static UserCenter instance;
    private IUser userPlugin;

    private UserCenter() {

    }

    /**
     * Each call asks PluginFactory again and runs init on whatever it returns, replacing any
     * earlier plugin reference.
     */
    public void init() {
        userPlugin = (IUser) PluginFactory.getInstance().initPlugin(IUser.PLUGIN_TYPE);
        // The plugin gets its own init right after loading, before any other call can reach it
        // through this class. Without a configured plugin every call here does nothing.
        if (userPlugin != null) {
            userPlugin.init();
        }
    }

    public static UserCenter getInstance() {
        if (instance == null) {
            instance = new UserCenter();
        }
        return instance;
    }

    public void login() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.login();
    }

    /**
     * Shares its name with login() but calls the plugin's loginCustom, passing customParam
     * unchanged.
     */
    public void login(String customParam) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.loginCustom(customParam);
    }

    public void switchLogin() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.switchLogin();
    }

    /**
     * The plugin's boolean result is dropped, so callers cannot tell whether an account center was
     * shown.
     */
    public void showAccountCenter() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.showAccountCenter();
    }

    public void logout() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.logout();
    }

    public void submitExtraData(SubRoleEntity roleEntity) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.submitExtraData(roleEntity);

    }

    public void exit() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.exit();
    }

    public void postGiftCode(String giftCode) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.postGiftCode(giftCode);
    }

}
