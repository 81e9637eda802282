/*
 * Immutable result handed to the game: an account name and token set together by the two-argument
 * constructor, or both left null by the empty one.
 */
package com.obtazo.sdk.sdk_core.module.entity;

/**
 * 描述 : 登录结果，回调给游戏
 */
public class LoginBean {
    private String username;
    private String token;

    /**
     * Used when there is no login info, so both fields stay null.
     */
    public LoginBean() {
    }

    public LoginBean(String username, String token) {
        this.username = username;
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }
}
