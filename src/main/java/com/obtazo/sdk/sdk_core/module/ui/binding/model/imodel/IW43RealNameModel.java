/*
 * Declares the model call that submits a real name and ID card number and reports back a result
 * code and message.
 */
package com.obtazo.sdk.sdk_core.module.ui.binding.model.imodel;

public interface IW43RealNameModel {
    void mRealName(String realName, String idcard, final OnRealNameListener listener);

    interface OnRealNameListener {
        void onRealNameCallback(int resultCode, String msg);
    }
}
