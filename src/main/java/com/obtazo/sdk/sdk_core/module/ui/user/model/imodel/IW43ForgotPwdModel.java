/*
 * Both forgot-password steps answer on one listener type, and the type passed with a call comes
 * back with its answer, so a shared listener can tell the steps apart.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.model.imodel;

/**
 * Forgot-password requests: look up the bound phone, then set a new password with the SMS code.
 */
public interface IW43ForgotPwdModel {
    /**
     * First step: asks for the phone bound to username.
     */
    void mPhoneForgetUser(String type, String username, OnMobileResetPwdListener listener);

    /**
     * Second step: sets pwd for username, proven by the SMS code.
     */
    void mPhoneForgetPwd(String type, String username, String code, String pwd, OnMobileResetPwdListener listener);

    interface OnMobileResetPwdListener {
        /**
         * type is the request's type; on the username step message is the bound phone.
         */
        void onPhoneForgetCallback(String type, int code, String message);
    }
}
