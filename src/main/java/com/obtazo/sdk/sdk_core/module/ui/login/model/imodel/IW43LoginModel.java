package com.obtazo.sdk.sdk_core.module.ui.login.model.imodel;

import com.obtazo.sdk.sdk_core.module.inner.info.LoginControlInfo;

/**
 * Results of each login call come back only through the listener passed with that call.
 */
public interface IW43LoginModel {
    /**
     * 快速登录
     *
     * @param username 用户名
     * @param pwd      密码
     */
    void mRoutineLogin(String username, String pwd, OnLoginListener onLoginListener);

    /**
     * 手机号码登录
     *
     * @param phone  手机号码
     * @param verify 验证码
     */
    void mPhoneLogin(String phone, String verify, OnLoginListener onLoginListener);

    /**
     * Callers treat state 200 as success and then read info, so info must be non-null for that
     * state.
     */
    interface OnLoginListener {
        /**
         * 登录的回调
         *
         * @param state 登录状态码
         * @param msg   登录状态描述
         * @param info  登录成功回调持有的账号信息
         */
        void onLoginCallback(int state, String msg, LoginControlInfo info);
    }
}
