/*
 * Declares an initialisation model contract: an activation call, plus configuration that reports a
 * result code and message to a listener.
 */
package com.obtazo.sdk.sdk_core.module.ui.handle.model.imodel;

public interface IW43InitModel {

    void active();

    void config(OnInitListener listener);

    public interface OnInitListener {
        void onConfigCallback(int code, String message);
    }
}
