/*
 * Handles a registration view that can also log in. routineRegister and login show the loading
 * state and pass one of two listener fields to a model. Each listener hides the loading state and
 * branches on status 200. A successful registration goes only to the view, with the account info
 * and register type, while a failed one is reported to ServerApi with null info. Logins are
 * reported to ServerApi in both cases before the view is updated.
 */
package com.obtazo.sdk.sdk_core.module.ui.login.presenter;

import com.obtazo.sdk.sdk_core.genneral.base.BasePresenter;
import com.obtazo.sdk.sdk_core.module.inner.ServerApi;
import com.obtazo.sdk.sdk_core.module.inner.info.LoginControlInfo;
import com.obtazo.sdk.sdk_core.module.ui.login.model.W43LoginModel;
import com.obtazo.sdk.sdk_core.module.ui.login.model.W43RegisterModel;
import com.obtazo.sdk.sdk_core.module.ui.login.model.imodel.IW43LoginModel;
import com.obtazo.sdk.sdk_core.module.ui.login.model.imodel.IW43RegisterModel;
import com.obtazo.sdk.sdk_core.module.ui.login.presenter.ipresenter.IW43RegisterPresenter;
import com.obtazo.sdk.sdk_core.module.ui.login.view.fragment.iview.IW43RegisterView;

public class W43RegisterPresenter extends BasePresenter<IW43RegisterView> implements IW43RegisterPresenter {

    /*
      数据请求层
       */
    private W43RegisterModel registerModel;
    private W43LoginModel loginModel;

    /**
     * 需要一个绑定的UI视图
     *
     * @param iView 视图的接口
     */
    public W43RegisterPresenter(IW43RegisterView iView) {
        super(iView);
        if (registerModel == null) registerModel = new W43RegisterModel();
        // Both models are released and nulled in onDestroyModel.
        if (loginModel == null) loginModel = new W43LoginModel();
    }

    @Override
    public void routineRegister(String username, String pwd) {
        iView.showLoading();
        // The result arrives in onRegisterListener. That field is initialized before the
        // constructor body runs, so it is set by the time this is called.
        registerModel.mRoutineRegister(username, pwd, onRegisterListener);
    }

    @Override
    public void login(String username, String pwd, int loginType) {
        iView.showLoading();
        if (loginType == 1) {
            loginModel.mPhoneLogin(username, pwd, onLoginListener);
        }
        // Here username-and-password login is type 3, whereas the other presenters use 2. Type 1
        // is phone login, and other values issue no request.
        if (loginType == 3) {
            loginModel.mRoutineLogin(username, pwd, onLoginListener);
        }
    }

    /**
     * 监听注册结果
     */
    private IW43RegisterModel.OnRegisterListener onRegisterListener = new IW43RegisterModel.OnRegisterListener() {
        @Override
        public void onRegisterCallback(int state, String msg, LoginControlInfo info, String regType) {

            iView.hideLoading();
            if (state == 200) {
                // Success needs a non-null info. ServerApi is not told of the registration here;
                // only the view is.
                iView.onRegister(info.getUsername(), info.getPwd(), info, regType);
            } else {
                ServerApi.getInstance().sdkOnRegisterResult(state, msg, null);
                iView.showLongToast(msg);
            }
        }
    };

    /**
     * 监听登录结果
     */
    private IW43LoginModel.OnLoginListener onLoginListener = new IW43LoginModel.OnLoginListener() {
        @Override
        public void onLoginCallback(int state, String msg, LoginControlInfo info) {
            iView.hideLoading();
            if (state == 200) {
                // ServerApi gets the account info before the view gets the username and password.
                ServerApi.getInstance().sdkOnLoginResult(state, msg, info);
                iView.onLogin(info.getUsername(), info.getPwd());
            } else {
                ServerApi.getInstance().sdkOnLoginResult(state, msg, null);
                iView.showLongToast(msg);
            }

        }
    };

    @Override
    protected void onDestroyModel() {
        // After this, any call that reaches a nulled model field would throw NullPointerException.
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
