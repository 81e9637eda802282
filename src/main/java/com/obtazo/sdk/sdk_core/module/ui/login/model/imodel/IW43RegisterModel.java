package com.obtazo.sdk.sdk_core.module.ui.login.model.imodel;

import com.obtazo.sdk.sdk_core.module.inner.info.LoginControlInfo;

/**
 * Results of each register call come back only through the listener passed with that call.
 */
public interface IW43RegisterModel {
    /**
     * 快速注册
     */
    void mQuickRegister(OnRegisterListener onRegisterListener);

    /**
     * 账号注册
     *
     * @param username 用户名
     * @param password 密码
     */
    void mRoutineRegister(String username, String password, OnRegisterListener onRegisterListener);

    /**
     * 手机号码注册
     *
     * @param phone  手机号码
     * @param verify 验证码
     */
    void mPhoneRegister(String phone, String verify, OnRegisterListener onRegisterListener);

    /**
     * Callers treat state 200 as success and then read info, so info must be non-null for that
     * state.
     */
    interface OnRegisterListener {
        /**
         * 注册的回调
         *
         * @param state   注册状态码
         * @param msg     注册状态描述
         * @param info    注册成功回调持有的账号信息
         * @param regType 注册方式: "account", "mobile", "quick", or "" when unset
         */
        void onRegisterCallback(int state, String msg, LoginControlInfo info, String regType);
    }
}
