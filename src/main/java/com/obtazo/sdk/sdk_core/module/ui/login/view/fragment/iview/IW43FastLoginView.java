package com.obtazo.sdk.sdk_core.module.ui.login.view.fragment.iview;

import com.obtazo.sdk.sdk_core.genneral.base.IBaseView;
import com.obtazo.sdk.sdk_core.module.inner.info.LoginControlInfo;

/**
 * View contract for the fast-login screen.
 */
public interface IW43FastLoginView extends IBaseView {
    /**
     * 快速登录的结果
     *
     * @param code 200 on success, otherwise the server code, 400 or -1
     * @param msg  状态描述
     * @param info 登录成功时的账号信息, null on failure
     */
    void onLogin(int code, String msg, LoginControlInfo info);
}
