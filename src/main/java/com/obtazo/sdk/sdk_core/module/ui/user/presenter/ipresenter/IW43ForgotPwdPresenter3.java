/*
 * Presenter contract for the last forgot-password step: send an SMS captcha to the phone, then set
 * the password with that code.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.presenter.ipresenter;

import com.obtazo.sdk.sdk_core.genneral.base.IBasePresenter;

public interface IW43ForgotPwdPresenter3 extends IBasePresenter {
    void sendCaptcha(String phone, String type);

    /**
     * type is W43Constant.FORGOT_PASSWORD; sets password for username with the SMS code.
     */
    void phoneForget(String type, String username, String code, String password);
}
