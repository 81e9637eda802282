/*
 * Order reply that Gson fills by field name; callers read the pay address and order id, and
 * neither can be changed after parsing.
 */
package com.obtazo.sdk.sdk_core.module.bean;

/**
 * 描述 : 下单结果，Gson按JSON键名映射字段（order_id须为JSON字符串）
 */
public class PayOrderBean {
    /**
     * 支付地址：网址、表单HTML或支付宝链接
     */
    private String pay_url;
    private String order_id;

    public String getPay_url() {
        return pay_url;
    }

    public String getOrder_id() {
        return order_id;
    }
}
