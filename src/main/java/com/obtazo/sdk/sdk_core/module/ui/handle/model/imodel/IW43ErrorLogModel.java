/*
 * Contract for uploading an error message, with a listener that receives a code and message.
 */
package com.obtazo.sdk.sdk_core.module.ui.handle.model.imodel;

public interface IW43ErrorLogModel {

    void sdkError(String errorMsg, OnErrorLogListener listener);

    public interface OnErrorLogListener {
        void onSdkErrorCallback(int code, String msg);
    }
}
