/*
 * Declares the two presenter actions behind the phone-binding dialog: requesting a captcha and
 * binding the mobile number with it.
 */
package com.obtazo.sdk.sdk_core.module.ui.binding.presenter.ipresenter;

import com.obtazo.sdk.sdk_core.genneral.base.IBasePresenter;

public interface IW43BindingPhonePresenter extends IBasePresenter {
    void sendCaptcha(String mobile, String type);

    void mobileBind(String mobile, String mobile_captcha);
}
