/*
 * Lets page JavaScript dismiss the dialog passed at construction through close; with a null
 * dialog, close does nothing.
 */
package com.obtazo.sdk.sdk_core.module.web;

import android.app.Dialog;
import android.webkit.JavascriptInterface;

public class PayJsPlugin {
    private final Dialog mDialog;

    public PayJsPlugin(Dialog dialog) {
        this.mDialog = dialog;
    }

    @JavascriptInterface
    public void close() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
