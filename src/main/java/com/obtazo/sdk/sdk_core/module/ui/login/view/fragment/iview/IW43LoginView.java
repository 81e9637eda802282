package com.obtazo.sdk.sdk_core.module.ui.login.view.fragment.iview;

import com.obtazo.sdk.sdk_core.genneral.base.IBaseView;

/**
 * View contract shared by the account login and phone login screens.
 */
public interface IW43LoginView extends IBaseView {
    /**
     * The captcha was not sent; the view resets its countdown.
     */
    void onSendCaptchaFailure();

    /**
     * 登录成功, after the result was reported to ServerApi.
     *
     * @param account 账号
     * @param pwd     密码
     */
    void onLogin(String account, String pwd);
}
