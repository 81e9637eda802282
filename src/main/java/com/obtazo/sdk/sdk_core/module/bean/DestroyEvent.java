/*
 * Immutable EventBus payload for a closing page; both values are fixed at construction, and
 * subscribers decide by getCode.
 */
package com.obtazo.sdk.sdk_core.module.bean;

/**
 * 描述 : 页面关闭事件（EventBus），code 0 让订阅的Fragment释放presenter
 */
public class DestroyEvent {
    private int code;
    private String msg;

    public DestroyEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }
}
