/*
 * Connects the phone-binding view to two models: one that requests a captcha for a mobile number
 * and one that binds the number using that captcha. Each action shows the view's loading
 * indicator, calls its model with a listener, and in the callback hides loading and treats result
 * code 200 as success. A failed captcha request also tells the view to reset its countdown, while
 * a failed bind only shows the message. onDestroyModel releases both models, so neither action may
 * run after it.
 */
package com.obtazo.sdk.sdk_core.module.ui.binding.presenter;

import com.obtazo.sdk.sdk_core.genneral.base.BasePresenter;
import com.obtazo.sdk.sdk_core.module.ui.binding.model.W43BindingPhoneModel;
import com.obtazo.sdk.sdk_core.module.ui.binding.model.imodel.IW43BindingPhoneModel;
import com.obtazo.sdk.sdk_core.module.ui.binding.presenter.ipresenter.IW43BindingPhonePresenter;
import com.obtazo.sdk.sdk_core.module.ui.binding.view.iview.IW43BindingPhoneView;
import com.obtazo.sdk.sdk_core.module.ui.login.model.W43SendCaptchaModel;
import com.obtazo.sdk.sdk_core.module.ui.login.model.imodel.IW43SendCaptchaModel;

public class W43BindingPhonePresenter extends BasePresenter<IW43BindingPhoneView> implements IW43BindingPhonePresenter {
    private W43SendCaptchaModel sendCaptchaModel;
    private W43BindingPhoneModel bindingPhoneModel;

    public W43BindingPhonePresenter(IW43BindingPhoneView iView) {
        super(iView);
        if (sendCaptchaModel == null)
            sendCaptchaModel = new W43SendCaptchaModel();
        if (bindingPhoneModel == null)
            bindingPhoneModel = new W43BindingPhoneModel();
    }

    @Override
    public void sendCaptcha(String mobile, String type) {
        // Loading stays visible until the model invokes the listener below.
        iView.showLoading();
        sendCaptchaModel.mSendCaptcha(mobile, type, new IW43SendCaptchaModel.OnSendCaptchaListener() {
            @Override
            public void onSendCaptchaCallback(int resultCode, String msg) {
                iView.hideLoading();
                // On 200 the user gets a fixed "captcha requested, please wait" toast. Otherwise
                // the model's message is shown and onSendCaptchaFailure lets the dialog stop its
                // countdown and re-enable the button.
                if (resultCode == 200) {
                    iView.showLongToast("获取验证码成功，请等待！");
                } else {
                    iView.showLongToast(msg);
                    iView.onSendCaptchaFailure();
                }
            }
        });
    }

    @Override
    public void mobileBind(String mobile, String mobile_captcha) {
        iView.showLoading();
        bindingPhoneModel.mMobileBind(mobile, mobile_captcha, new IW43BindingPhoneModel.OnMobileBindListener() {
            @Override
            public void onMobileBindCallback(int resultCode, String msg) {
                iView.hideLoading();
                // Success hands off to the view's onMobileBind. Failure only shows the model's
                // message, and the view state is left as it is.
                if (resultCode == 200) {
                    iView.onMobileBind();
                } else {
                    iView.showLongToast(msg);
                }
            }
        });
    }

    /**
     * Calls onDestroyMode on each model and nulls it. sendCaptcha and mobileBind dereference these
     * fields without checks.
     */
    @Override
    protected void onDestroyModel() {
        if (sendCaptchaModel != null) {
            sendCaptchaModel.onDestroyMode();
            sendCaptchaModel = null;
        }
        if (bindingPhoneModel != null) {
            bindingPhoneModel.onDestroyMode();
            bindingPhoneModel = null;
        }
    }
}
