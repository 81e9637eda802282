/*
 * Presenter contract for the first forgot-password step, which turns a username into the phone
 * bound to it.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.presenter.ipresenter;

import com.obtazo.sdk.sdk_core.genneral.base.IBasePresenter;

public interface IW43ForgotPwdPresenter1 extends IBasePresenter {
    /**
     * type is W43Constant.FORGOT_USERNANE; looks up the phone bound to username.
     */
    void phoneForget(String type, String username);
}
