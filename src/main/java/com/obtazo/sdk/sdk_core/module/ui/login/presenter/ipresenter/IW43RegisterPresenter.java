package com.obtazo.sdk.sdk_core.module.ui.login.presenter.ipresenter;

/**
 * Contract for the register presenter, which can also log in with the shown credentials.
 */
public interface IW43RegisterPresenter {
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
     * @param loginType 1 phone and captcha, 3 account and password
     */
    void login(String account, String pwdOrCode, int loginType);
}
