package com.obtazo.sdk.sdk_core.module.ui.login.view.fragment.iview;

import com.obtazo.sdk.sdk_core.genneral.base.IBaseView;
import com.obtazo.sdk.sdk_core.module.inner.info.LoginControlInfo;

/**
 * View contract for the register screen.
 */
public interface IW43RegisterView extends IBaseView {
    /**
     * 注册成功
     *
     * @param account 账号
     * @param pwd     密码
     * @param info    注册成功后的账号信息
     * @param type    注册方式, e.g. "account" or "mobile"
     */
    void onRegister(String account, String pwd, LoginControlInfo info, String type);

    /**
     * 登录成功, after the result was reported to ServerApi.
     *
     * @param account 账号
     * @param pwd     密码
     */
    void onLogin(String account, String pwd);
}
