/*
 * Contract for the views that presenters drive: a loading indicator and short or long toasts.
 */
package com.obtazo.sdk.sdk_core.genneral.base;

/**
 * View contract every presenter's view fulfils: loading state and toasts.
 */
public interface IBaseView {
    void showLoading();

    void hideLoading();

    void showToast(CharSequence msg);

    void showLongToast(CharSequence msg);
}
