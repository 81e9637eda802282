/*
 * Pay requests for the pay screen: mPayOption fetches the names of the pay ways for a game server
 * and amount, and mPayOrder places an order with one chosen way.
 */
package com.obtazo.sdk.sdk_core.module.ui.pay.model.imodel;

import com.obtazo.sdk.sdk_core.module.bean.PayOrderBean;
import com.obtazo.sdk.sdk_core.module.entity.PayInfoEntity;

import java.util.List;

/**
 * Results of each pay call come back only through the listener passed with that call.
 */
public interface IW43PayModel {
    /**
     * 获取支付方式
     *
     * @param gameSid 区服
     * @param amount  金额
     */
    void mPayOption(String gameSid, String amount, OnPayListener onPayListener);

    /**
     * 下单
     *
     * @param info   订单信息
     * @param payWay 支付方式
     */
    void mPayOrder(PayInfoEntity info, String payWay, OnPayListener onPayListener);

    /**
     * Callers treat code 200 as success; the list or bean is null for any other code.
     */
    interface OnPayListener {
        /**
         * Answers mPayOption; a name from list is what a later mPayOrder call takes as payWay.
         */
        void onPayOptionCallback(int code, String msg, List<String> list);

        /**
         * Answers mPayOrder with the placed order.
         */
        void onPayOrderCallback(int code, String msg, PayOrderBean bean);
    }
}
