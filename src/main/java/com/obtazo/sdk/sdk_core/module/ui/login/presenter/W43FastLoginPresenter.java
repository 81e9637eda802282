/*
 * Runs a username-and-password login for a fast-login view. login shows the loading state and
 * hands the credentials to a W43LoginModel. When the model calls back, the presenter hides the
 * loading state and forwards the raw result to the view.
 */
package com.obtazo.sdk.sdk_core.module.ui.login.presenter;

import com.obtazo.sdk.sdk_core.genneral.base.BasePresenter;
import com.obtazo.sdk.sdk_core.module.inner.info.LoginControlInfo;
import com.obtazo.sdk.sdk_core.module.ui.login.model.W43LoginModel;
import com.obtazo.sdk.sdk_core.module.ui.login.model.imodel.IW43LoginModel;
import com.obtazo.sdk.sdk_core.module.ui.login.presenter.ipresenter.IW43FastLoginPresenter;
import com.obtazo.sdk.sdk_core.module.ui.login.view.fragment.iview.IW43FastLoginView;

public class W43FastLoginPresenter extends BasePresenter<IW43FastLoginView> implements IW43FastLoginPresenter {
    /*
    数据请求层
     */
    private W43LoginModel loginModel;

    /**
     * 需要一个绑定的UI视图
     *
     * @param iView 视图的接口
     */
    public W43FastLoginPresenter(IW43FastLoginView iView) {
        super(iView);
        // The model lives as long as the presenter and is released in onDestroyModel.
        if (loginModel == null) loginModel = new W43LoginModel();
    }


    @Override
    public void login(String username, String pwd) {
        iView.showLoading();
        loginModel.mRoutineLogin(username, pwd, new IW43LoginModel.OnLoginListener() {
            @Override
            public void onLoginCallback(int state, String msg, LoginControlInfo info) {
                iView.hideLoading();
                iView.onLogin(state, msg, info);
            }
        });
    }

    @Override
    protected void onDestroyModel() {
        // The field is null afterwards, so login must not be called on a destroyed presenter.
        if (loginModel != null) {
            loginModel.onDestroyMode();
            loginModel = null;
        }
    }
}
