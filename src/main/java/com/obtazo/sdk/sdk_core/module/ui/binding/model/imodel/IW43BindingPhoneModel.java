/*
 * Model contract for binding a phone: mMobileBind sends the number and SMS code, and the nested
 * listener receives the result code and message.
 */
package com.obtazo.sdk.sdk_core.module.ui.binding.model.imodel;

/**
 * Binds a phone number to the logged-in account with an SMS code.
 */
public interface IW43BindingPhoneModel {
    void mMobileBind(String phone, String code, OnMobileBindListener listener);

    interface OnMobileBindListener {
        void onMobileBindCallback(int resultCode, String msg);
    }
}
