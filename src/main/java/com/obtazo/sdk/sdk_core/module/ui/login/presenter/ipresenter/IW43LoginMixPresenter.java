package com.obtazo.sdk.sdk_core.module.ui.login.presenter.ipresenter;

/**
 * Contract for the presenter of the mixed login and register screen.
 */
public interface IW43LoginMixPresenter {
    /**
     * 获取验证码
     *
     * @param phone 手机号码
     * @param type  验证码类型, "auth" for login
     */
    void sendCaptcha(String phone, String type);

    /**
     * 账号注册
     *
     * @param username 用户名
     * @param pwd      密码
     */
    void routineRegister(String username, String pwd);

    /**
     * 登录
     *
     * @param account   账号或手机号码
     * @param pwdOrCode 密码或验证码
     * @param loginType 1 phone and captcha, 2 account and password
     */
    void login(String account, String pwdOrCode, int loginType);
}
