/*
 * Callbacks the pay presenter drives on the pay dialog: first the list of pay ways, then the
 * payment address once an order is placed.
 */
package com.obtazo.sdk.sdk_core.module.ui.pay.view.ivew;

import com.obtazo.sdk.sdk_core.genneral.base.IBaseView;

import java.util.List;

/**
 * View contract for the pay dialog.
 */
public interface IW43PayView extends IBaseView {
    void dismissMyDialog();

    /**
     * 支付方式列表
     *
     * @param options pay way names, null when the request failed
     */
    void onPayOption(List<String> options);

    /**
     * 下单成功
     *
     * @param payUrl 支付地址或表单
     */
    void onPayOrder(String payUrl);
}
