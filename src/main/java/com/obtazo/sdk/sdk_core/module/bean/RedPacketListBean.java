/*
 * One red packet parsed by Gson from a value of data.items; status decides whether it can be
 * claimed, and a reply without status leaves it 0, which means not reached.
 */
package com.obtazo.sdk.sdk_core.module.bean;

/**
 * 描述 : 单个红包，Gson按JSON键名映射字段；red_bag_id取自data.items中的键
 */
public class RedPacketListBean {
    private String show;
    private String hint;
    /**
     * 0 未达成，1 可领取，其它 已领取
     */
    private int status;
    private String red_bag_id;
    /**
     * 红包金额（元），JSON字符串
     */
    private String money;

    public String getShow() {
        return show;
    }

    public String getHint() {
        return hint;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRed_bag_id() {
        return red_bag_id;
    }

    /**
     * Set by the caller after parsing, since the id is the item's key in data.items rather than a
     * field inside the item.
     */
    public void setRed_bag_id(String red_bag_id) {
        this.red_bag_id = red_bag_id;
    }

    public String getMoney() {
        return money;
    }
}
