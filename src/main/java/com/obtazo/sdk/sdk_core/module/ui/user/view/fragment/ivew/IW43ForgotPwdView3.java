/*
 * Callbacks for the last forgot-password step: a signal that sending the captcha failed, and the
 * reset result with the server's text.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.view.fragment.ivew;

import com.obtazo.sdk.sdk_core.genneral.base.IBaseView;

/**
 * View contract for the last forgot-password step.
 */
public interface IW43ForgotPwdView3 extends IBaseView {
    void onSendCaptchaFailure();

    /**
     * The password was reset; message is the server's confirmation text.
     */
    void onResetPwd(String message);
}
