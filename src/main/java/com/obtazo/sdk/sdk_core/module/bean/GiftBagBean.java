/*
 * Gift bag entry that Gson fills from JSON by field name, with config holding the nested object
 * for content and visibility. Keys missing from the JSON keep Java defaults, so a bag without
 * config has a null config, and a config without hide reads 0.
 */
package com.obtazo.sdk.sdk_core.module.bean;

/**
 * 描述 : 礼包bean，Gson按JSON键名映射字段
 */
public class GiftBagBean {
    private int id;
    private String name;
    /**
     * 剩余数量
     */
    private int nums;
    /**
     * 是否已领取，JSON布尔值
     */
    private boolean is_use;
    /**
     * 礼包码，JSON字符串
     */
    private String sn;
    private ConfigBean config;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNums() {
        return nums;
    }

    public boolean isIs_use() {
        return is_use;
    }

    /**
     * is_use and sn are the only fields with setters, so they are the values code can change after
     * parsing.
     */
    public void setIs_use(boolean is_use) {
        this.is_use = is_use;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public ConfigBean getConfig() {
        return config;
    }

    public static class ConfigBean {
        /**
         * 礼包内容
         */
        private String content;
        /**
         * 0 = 列表中显示
         */
        private int hide;

        public String getContent() {
            return content;
        }

        public int getHide() {
            return hide;
        }
    }
}
