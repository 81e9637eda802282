package com.obtazo.sdk.sdk_core.module.ui.user.view.fragment.ivew;

import com.obtazo.sdk.sdk_core.genneral.base.IBaseView;

/**
 * View contract for the first forgot-password step.
 */
public interface IW43ForgotPwdView1 extends IBaseView {
    /**
     * The account was found; phone is the number bound to it.
     */
    void onMobileResetPwd(String phone);
}
