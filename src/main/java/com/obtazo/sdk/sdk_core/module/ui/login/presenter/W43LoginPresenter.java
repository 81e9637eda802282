/*
 * Handles a login view that can request a captcha and log in by phone code or by username and
 * password. Both actions show the loading state, call a model and hide the loading state again in
 * the model's callback, where status 200 means success. Login results are reported to ServerApi in
 * both branches before the view is updated: the account info goes on success and null on failure.
 */
package com.obtazo.sdk.sdk_core.module.ui.login.presenter;

import com.obtazo.sdk.sdk_core.genneral.base.BasePresenter;
import com.obtazo.sdk.sdk_core.module.inner.ServerApi;
import com.obtazo.sdk.sdk_core.module.inner.info.LoginControlInfo;
import com.obtazo.sdk.sdk_core.module.ui.login.model.W43LoginModel;
import com.obtazo.sdk.sdk_core.module.ui.login.model.W43SendCaptchaModel;
import com.obtazo.sdk.sdk_core.module.ui.login.model.imodel.IW43LoginModel;
import com.obtazo.sdk.sdk_core.module.ui.login.model.imodel.IW43SendCaptchaModel;
import com.obtazo.sdk.sdk_core.module.ui.login.presenter.ipresenter.IW43LoginPresenter;
import com.obtazo.sdk.sdk_core.module.ui.login.view.fragment.iview.IW43LoginView;

public class W43LoginPresenter extends BasePresenter<IW43LoginView> implements IW43LoginPresenter {
    /*
      数据请求层
       */
    private W43SendCaptchaModel sendCaptchaModel;
    private W43LoginModel loginModel;

    /**
     * 需要一个绑定的UI视图
     *
     * @param iView 视图的接口
     */
    public W43LoginPresenter(IW43LoginView iView) {
        super(iView);
        if (sendCaptchaModel == null) sendCaptchaModel = new W43SendCaptchaModel();
        // Both models are released and nulled in onDestroyModel.
        if (loginModel == null) loginModel = new W43LoginModel();
    }

    @Override
    public void sendCaptcha(String number, String capType) {
        iView.showLoading();
        sendCaptchaModel.mSendCaptcha(number, capType, new IW43SendCaptchaModel.OnSendCaptchaListener() {
            @Override
            public void onSendCaptchaCallback(int state, String msg) {
                iView.hideLoading();

                // Only a failure calls onSendCaptchaFailure; a success just shows a fixed toast.
                if (state == 200) iView.showLongToast("获取验证码成功，请等待！");
                else {
                    iView.showLongToast(msg);
                    iView.onSendCaptchaFailure();
                }
            }
        });
    }

    /**
     * 监听登录结果
     */
    private IW43LoginModel.OnLoginListener onLoginListener = new IW43LoginModel.OnLoginListener() {
        @Override
        public void onLoginCallback(int state, String msg, LoginControlInfo info) {
            iView.hideLoading();
            if (state == 200) {
                // info is dereferenced on this branch, so the model must supply it whenever state
                // is 200.
                ServerApi.getInstance().sdkOnLoginResult(state, msg, info);
                iView.onLogin(info.getUsername(), info.getPwd());
            } else {
                ServerApi.getInstance().sdkOnLoginResult(state, msg, null);
                iView.showLongToast(msg);
            }
        }
    };

    @Override
    public void login(String username, String pwd, int loginType) {
        iView.showLoading();
        // Type 1 is phone login, with pwd holding the code, and type 2 is username login. Other
        // values issue no request.
        if (loginType == 1) {
            loginModel.mPhoneLogin(username, pwd, onLoginListener);
        }
        if (loginType == 2) {
            loginModel.mRoutineLogin(username, pwd, onLoginListener);
        }
    }

    @Override
    protected void onDestroyModel() {
        // Once the fields are nulled, calling sendCaptcha or login would throw
        // NullPointerException.
        if (sendCaptchaModel != null) {
            sendCaptchaModel.onDestroyMode();
            sendCaptchaModel = null;
        }
        if (loginModel != null) {
            loginModel.onDestroyMode();
            loginModel = null;
        }
    }
}
