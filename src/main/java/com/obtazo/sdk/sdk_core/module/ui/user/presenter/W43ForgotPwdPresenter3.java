/*
 * Holds two models: one sends a verification code to a phone, the other submits a username, that
 * code and a new password. The view may call sendCaptcha and phoneForget in any order, because the
 * presenter keeps no state between them. Each call shows a loading state that its callback hides.
 * A captcha failure shows the server message and also calls onSendCaptchaFailure; a captcha
 * success shows only a fixed toast. A password reset reaches onResetPwd only on code 200 with the
 * FORGOT_PASSWORD type; other codes show the server message. Both models are released together in
 * onDestroyModel.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.presenter;

import com.obtazo.sdk.sdk_core.genneral.base.BasePresenter;
import com.obtazo.sdk.sdk_core.module.constant.W43Constant;
import com.obtazo.sdk.sdk_core.module.ui.login.model.W43SendCaptchaModel;
import com.obtazo.sdk.sdk_core.module.ui.login.model.imodel.IW43SendCaptchaModel;
import com.obtazo.sdk.sdk_core.module.ui.user.model.W43ForgotPwdModel;
import com.obtazo.sdk.sdk_core.module.ui.user.model.imodel.IW43ForgotPwdModel;
import com.obtazo.sdk.sdk_core.module.ui.user.presenter.ipresenter.IW43ForgotPwdPresenter3;
import com.obtazo.sdk.sdk_core.module.ui.user.view.fragment.ivew.IW43ForgotPwdView3;

public class W43ForgotPwdPresenter3 extends BasePresenter<IW43ForgotPwdView3> implements IW43ForgotPwdPresenter3 {

    private W43ForgotPwdModel forgotPwdModel;
    private W43SendCaptchaModel sendCaptchaModel;

    public W43ForgotPwdPresenter3(IW43ForgotPwdView3 iView) {
        super(iView);
        // Both fields are null when this runs, so each presenter always creates fresh models.
        if (sendCaptchaModel == null) sendCaptchaModel = new W43SendCaptchaModel();
        if (forgotPwdModel == null) forgotPwdModel = new W43ForgotPwdModel();
    }

    @Override
    public void sendCaptcha(String phone, String type) {
        iView.showLoading();
        sendCaptchaModel.mSendCaptcha(phone, type, new IW43SendCaptchaModel.OnSendCaptchaListener() {
            @Override
            public void onSendCaptchaCallback(int code, String message) {
                iView.hideLoading();
                // A successful send shows a fixed text and never the server message; the view is
                // not called back on success.
                if (code == 200) {
                    iView.showLongToast("获取验证码成功，请等待！");
                } else {
                    iView.showLongToast(message);
                    // This call runs after the toast and only on failure, so the view can react to
                    // a failed send.
                    iView.onSendCaptchaFailure();
                }
            }
        });
    }

    @Override
    public void phoneForget(String type, String username, String code, String password) {
        iView.showLoading();
        // Here "code" is the verification code; inside the callback the same name is shadowed by
        // the response status.
        forgotPwdModel.mPhoneForgetPwd(type, username, code, password, new IW43ForgotPwdModel.OnMobileResetPwdListener() {
            @Override
            public void onPhoneForgetCallback(String type, int code, String message) {
                iView.hideLoading();
                if (code == 200) {
                    // A code 200 with any other type leaves the view unchanged apart from hiding
                    // the loading state.
                    if (type.equals(W43Constant.FORGOT_PASSWORD))
                        iView.onResetPwd(message);
                } else {
                    iView.showLongToast(message);
                }
            }
        });
    }

    /**
     * 销毁当前当前的model
     */
    @Override
    protected void onDestroyModel() {
        // The two models are released independently, so a null in one does not stop the other from
        // being released.
        if (sendCaptchaModel != null) {
            sendCaptchaModel.onDestroyMode();
            sendCaptchaModel = null;
        }

        if (forgotPwdModel != null) {
            forgotPwdModel.onDestroyMode();
            forgotPwdModel = null;
        }
    }
}
