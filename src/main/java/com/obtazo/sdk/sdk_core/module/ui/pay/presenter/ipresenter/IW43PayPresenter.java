package com.obtazo.sdk.sdk_core.module.ui.pay.presenter.ipresenter;

import com.obtazo.sdk.sdk_core.module.entity.PayInfoEntity;

/**
 * Contract for the pay presenter: list the pay ways, then place an order with one of them.
 */
public interface IW43PayPresenter {
    /**
     * 获取支付方式
     *
     * @param gameSid 区服
     * @param amount  金额
     */
    void payOption(String gameSid, String amount);

    /**
     * 下单
     *
     * @param info   订单信息
     * @param payWay 支付方式
     */
    void payOrder(PayInfoEntity info, String payWay);
}
