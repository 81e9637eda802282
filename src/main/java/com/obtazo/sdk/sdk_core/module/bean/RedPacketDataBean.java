/*
 * Red packet activity summary parsed by Gson; balance is a text amount that setBalance can replace
 * locally, and endTime, being seconds, must be multiplied by 1000 before it is compared with
 * System.currentTimeMillis().
 */
package com.obtazo.sdk.sdk_core.module.bean;

/**
 * 描述 : 红包活动数据，Gson按JSON键名映射字段。data.items按红包id分开解析为RedPacketListBean，
 * 不在这里映射。
 */
public class RedPacketDataBean {
    private String role_level;
    /**
     * 钱包余额（元），JSON字符串
     */
    private String balance;
    /**
     * 活动结束时间，秒
     */
    private long endTime;

    public String getRole_level() {
        return role_level;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public long getEndTime() {
        return endTime;
    }
}
