/*
 * Single-method listener that receives a status code and message after an account switch.
 */
package com.obtazo.sdk.sdk_core.module.impl;

/**
 * 描述 : 切换账号回调，由W43SDK.setSwitchLoginListener设置
 */
public interface ISwitchLoginCallback {

    void onSwitchLoginResult(int code, String msg);
}
