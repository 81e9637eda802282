/*
 * Immutable EventBus payload carrying a status code, the bound phone and the account name between
 * forgot-password screens; all three are set once in the constructor and only read afterwards.
 */
package com.obtazo.sdk.sdk_core.module.bean;

/**
 * 描述 : 忘记密码时传递绑定手机号和账号的事件（EventBus）
 */
public class ForgotPwdPhoneEvent {
    private int code;
    private String phone;
    private String username;

    public ForgotPwdPhoneEvent(int code, String phone, String username) {
        this.code = code;
        this.phone = phone;
        this.username = username;
    }

    public int getCode() {
        return code;
    }

    public String getPhone() {
        return phone;
    }

    public String getUsername() {
        return username;
    }
}
