/*
 * Callbacks the presenter uses to tell the binding view about a captcha failure and a finished
 * binding.
 */
package com.obtazo.sdk.sdk_core.module.ui.binding.view.iview;

import com.obtazo.sdk.sdk_core.genneral.base.IBaseView;

/**
 * View contract for the phone-binding dialog.
 */
public interface IW43BindingPhoneView extends IBaseView {
    void onSendCaptchaFailure();

    void onMobileBind();
}
