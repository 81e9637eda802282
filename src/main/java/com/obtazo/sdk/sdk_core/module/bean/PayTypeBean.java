/*
 * One selectable payment way for a chooser: payway is fixed at construction, and choice is the
 * mutable flag that setChoice flips as the user picks.
 */
package com.obtazo.sdk.sdk_core.module.bean;

/**
 * 描述 : 支付方式bean
 */
public class PayTypeBean {
    /**
     * 支付方式，如 alipay、official_wechat
     */
    private String payway;
    /**
     * Starts false, so no pay way is selected until the user picks one.
     */
    private boolean choice;

    public PayTypeBean(String payway) {
        this.payway = payway;
    }

    public String getPayway() {
        return payway;
    }

    public boolean isChoice() {
        return choice;
    }

    public void setChoice(boolean choice) {
        this.choice = choice;
    }
}
