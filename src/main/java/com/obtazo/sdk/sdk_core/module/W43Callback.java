/*
 * Callbacks the game implements to receive SDK results; each reports an int status code with a
 * message, and login also hands over a LoginBean holding the account name and token.
 */
package com.obtazo.sdk.sdk_core.module;

import com.obtazo.sdk.sdk_core.module.entity.LoginBean;

/**
 * 描述 : 游戏接入方实现的SDK结果回调
 */
public interface W43Callback {

    /**
     * 200 means the SDK is ready.
     */
    void onInitResult(int code, String msg);

    /**
     * bean is never null; its fields are null when the login failed.
     */
    void onLoginResult(int code, String msg, LoginBean bean);

    void onLogoutResult(int code, String msg);

    /**
     * Called right before the process is killed.
     */
    void onExit(int code, String msg);
}
