/*
 * Change-password request whose outcome, a code and a message, comes back on the listener.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.model.imodel;

/**
 * Changes the logged-in account's password.
 */
public interface IW43ChangePwdModel {
    void mResetPwd(String oldPwd, String newPwd, OnChangePwdListener listener);

    interface OnChangePwdListener {
        void onChangePwdCallback(int code, String message);
    }
}
