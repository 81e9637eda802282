/*
 * Shows a loading state, passes a lookup type and username to the model, and hides the loading
 * state when the model calls back. Only a code 200 callback whose type equals
 * W43Constant.FORGOT_USERNANE reaches the view, through onMobileResetPwd. A successful callback
 * with any other type changes nothing but the loading state. Every non-200 code shows the message
 * as a long toast. The model lives from the constructor until onDestroyModel.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.presenter;

import com.obtazo.sdk.sdk_core.genneral.base.BasePresenter;
import com.obtazo.sdk.sdk_core.module.constant.W43Constant;
import com.obtazo.sdk.sdk_core.module.ui.user.model.W43ForgotPwdModel;
import com.obtazo.sdk.sdk_core.module.ui.user.model.imodel.IW43ForgotPwdModel;
import com.obtazo.sdk.sdk_core.module.ui.user.presenter.ipresenter.IW43ForgotPwdPresenter1;
import com.obtazo.sdk.sdk_core.module.ui.user.view.fragment.ivew.IW43ForgotPwdView1;

/**
 * Presenter for the forgot-password step that sends a type and username through mPhoneForgetUser.
 */
public class W43ForgotPwdPresenter1 extends BasePresenter<IW43ForgotPwdView1> implements IW43ForgotPwdPresenter1 {

    private W43ForgotPwdModel forgotPwdModel;

    public W43ForgotPwdPresenter1(IW43ForgotPwdView1 iView) {
        super(iView);
        if (forgotPwdModel == null) forgotPwdModel = new W43ForgotPwdModel();
    }

    @Override
    public void phoneForget(String type, String username) {
        iView.showLoading();
        forgotPwdModel.mPhoneForgetUser(type, username, new IW43ForgotPwdModel.OnMobileResetPwdListener() {
            @Override
            public void onPhoneForgetCallback(String type, int code, String message) {
                iView.hideLoading();
                if (code == 200) {
                    // The type checked here is the one the model hands back, not the argument
                    // given to phoneForget, and it must not be null or equals throws.
                    if (type.equals(W43Constant.FORGOT_USERNANE))
                        iView.onMobileResetPwd(message);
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
        // Once the model is released and nulled, phoneForget must not be called again on this
        // presenter.
        if (forgotPwdModel != null) {
            forgotPwdModel.onDestroyMode();
            forgotPwdModel = null;
        }
    }
}
