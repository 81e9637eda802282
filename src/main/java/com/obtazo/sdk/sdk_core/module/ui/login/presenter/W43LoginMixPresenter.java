/*
 * Drives a view that combines captcha sending, registration and login. Each public method shows
 * the loading state and calls one of three models. In the model's callback it hides the loading
 * state and then reports the result. Status 200 counts as success; on failure the server message
 * is shown as a long toast. Login and register failures are also reported to ServerApi with null
 * info. Successful logins go to ServerApi before the view gets the credentials, while successful
 * registrations go only to the view.
 */
package com.obtazo.sdk.sdk_core.module.ui.login.presenter;

import com.obtazo.sdk.sdk_core.genneral.base.BasePresenter;
import com.obtazo.sdk.sdk_core.module.inner.ServerApi;
import com.obtazo.sdk.sdk_core.module.inner.info.LoginControlInfo;
import com.obtazo.sdk.sdk_core.module.ui.login.model.W43LoginModel;
import com.obtazo.sdk.sdk_core.module.ui.login.model.W43RegisterModel;
import com.obtazo.sdk.sdk_core.module.ui.login.model.W43SendCaptchaModel;
import com.obtazo.sdk.sdk_core.module.ui.login.model.imodel.IW43LoginModel;
import com.obtazo.sdk.sdk_core.module.ui.login.model.imodel.IW43RegisterModel;
import com.obtazo.sdk.sdk_core.module.ui.login.model.imodel.IW43SendCaptchaModel;
import com.obtazo.sdk.sdk_core.module.ui.login.presenter.ipresenter.IW43LoginMixPresenter;
import com.obtazo.sdk.sdk_core.module.ui.login.view.fragment.iview.IW43LoginMixView;

public class W43LoginMixPresenter extends BasePresenter<IW43LoginMixView> implements IW43LoginMixPresenter {


    /*
      数据请求层
       */
    private W43SendCaptchaModel sendCaptchaModel;
    private W43RegisterModel registerModel;
    private W43LoginModel loginModel;

    /**
     * 需要一个绑定的UI视图
     *
     * @param iView 视图的接口
     */
    public W43LoginMixPresenter(IW43LoginMixView iView) {
        super(iView);
        if (sendCaptchaModel == null) sendCaptchaModel = new W43SendCaptchaModel();
        if (registerModel == null) registerModel = new W43RegisterModel();
        // All three models live as long as the presenter; each one is released and set to null in
        // onDestroyModel.
        if (loginModel == null) loginModel = new W43LoginModel();
    }

    @Override
    public void sendCaptcha(String number, String captchaType) {
        iView.showLoading();
        sendCaptchaModel.mSendCaptcha(number, captchaType, new IW43SendCaptchaModel.OnSendCaptchaListener() {
            @Override
            public void onSendCaptchaCallback(int state, String msg) {
                iView.hideLoading();
                // A success only shows a fixed toast; onSendCaptchaFailure is called on the
                // failure branch alone.
                if (state == 200) {
                    iView.showLongToast("获取验证码成功，请等待！");
                } else {
                    iView.showLongToast(msg);
                    iView.onSendCaptchaFailure();
                }
            }
        });
    }

    @Override
    public void routineRegister(String username, String pwd) {
        iView.showLoading();
        registerModel.mRoutineRegister(username, pwd, new IW43RegisterModel.OnRegisterListener() {
            @Override
            public void onRegisterCallback(int state, String msg, LoginControlInfo info, String regType) {
                iView.hideLoading();
                if (state == 200) {
                    // On success info must be non-null because its username and password are read.
                    // The register type from the model is passed through unchanged.
                    iView.onRegister(info.getUsername(), info.getPwd(), info, regType);
                } else {
                    iView.showLongToast(msg);
                    // The failure reaches ServerApi with null info after the toast is shown.
                    ServerApi.getInstance().sdkOnRegisterResult(state, msg, null);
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
                // ServerApi is told first; then the view receives the username and password read
                // from info, which must be non-null whenever state is 200.
                ServerApi.getInstance().sdkOnLoginResult(state, msg, info);
                iView.onLogin(info.getUsername(), info.getPwd());
            } else {
                iView.showLongToast(msg);
                ServerApi.getInstance().sdkOnLoginResult(state, msg, null);
            }
        }
    };


    @Override
    public void login(String username, String pwd, int loginType) {

        iView.showLoading();
        // Type 1 selects phone login, with pwd carrying the code, and type 2 selects
        // username-and-password login. Any other value issues no request.
        if (loginType == 1) {
            loginModel.mPhoneLogin(username, pwd, onLoginListener);
        }
        if (loginType == 2) {
            loginModel.mRoutineLogin(username, pwd, onLoginListener);
        }
    }

    @Override
    protected void onDestroyModel() {
        // Each model is released before its field is nulled. Calling sendCaptcha, routineRegister
        // or login after this would throw NullPointerException.
        if (sendCaptchaModel != null) {
            sendCaptchaModel.onDestroyMode();
            sendCaptchaModel = null;
        }
        if (registerModel != null) {
            registerModel.onDestroyMode();
            registerModel = null;
        }
        if (loginModel != null) {
            loginModel.onDestroyMode();
            loginModel = null;
        }
    }
}
