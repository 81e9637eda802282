/*
 * Model contract for requesting an SMS code: the caller picks its purpose with the type string,
 * and the result comes back through the listener passed with that call.
 */
package com.obtazo.sdk.sdk_core.module.ui.login.model.imodel;

/**
 * Sends an SMS captcha; the listener gets the result code and message.
 */
public interface IW43SendCaptchaModel {
    /**
     * 获取验证码
     *
     * @param phone 手机号码
     * @param type  验证码类型: "auth", "binding" or "forget"
     */
    void mSendCaptcha(String phone, String type, OnSendCaptchaListener onSendCaptchaListener);

    interface OnSendCaptchaListener {
        /**
         * 获取验证码的回调
         *
         * @param state 200 when sent, otherwise the server code, 400 or -1
         * @param msg   状态描述
         */
        void onSendCaptchaCallback(int state, String msg);
    }
}
