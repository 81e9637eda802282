/*
 * Holds the details of one payment order as plain strings: the product, the amount, a pass-through
 * value and the player's server and role. Values are collected through the nested Builder, and its
 * builder() call copies them into a new entity.
 */
package com.obtazo.sdk.sdk_core.module.entity;

public class PayInfoEntity {
    /**
     * 商品名称
     */
    public String product_name;
    /**
     * 订单金额 /元
     */
    public String amount;
    /**
     * 自定义透传参数  用于支付结果返回时   开发者参数回传
     */
    public String extra;
    /**
     * 区服ID
     */
    public String game_sid;
    /**
     * 角色ID
     */
    public String role_id;
    /**
     * 角色名称
     */
    public String role_name;
    /**
     * 角色等级
     */
    public String role_level;


    /**
     * Reachable only through Builder.builder(). It copies each builder field once, so setter calls
     * made later on the same Builder leave an entity that was already built unchanged.
     */
    private PayInfoEntity(Builder builder) {
        product_name = builder.product_name;
        amount = builder.amount;
        extra = builder.extra;
        game_sid = builder.game_sid;
        role_id = builder.role_id;
        role_name = builder.role_name;
        role_level = builder.role_level;
    }

    /**
     * No value is checked or converted here, and any field never set stays null in the built
     * entity. An amount given as "6.00" arrives in the entity as that same text.
     */
    public static class Builder {
        /**
         * 商品名称
         */
        private String product_name;
        /**
         * 订单金额 /元
         */
        private String amount;
        /**
         * 自定义透传参数  用于支付结果返回时   开发者参数回传
         */
        private String extra;
        /**
         * 区服ID
         */
        private String game_sid;
        /**
         * 角色ID
         */
        private String role_id;
        /**
         * 角色名称
         */
        private String role_name;
        /**
         * 角色等级
         */
        private String role_level;


        /**
         * Can be called more than once. Each call returns a new entity holding the Builder's
         * values at that moment.
         */
        public PayInfoEntity builder() {
            return new PayInfoEntity(this);
        }

        /**
         * Each setter stores the value as given and returns this Builder so calls can be chained,
         * for example new Builder().setAmount("6").setRole_id("1001").builder().
         */
        public Builder setProduct_name(String product_name) {
            this.product_name = product_name;
            return this;
        }

        public Builder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder setGame_sid(String game_sid) {
            this.game_sid = game_sid;
            return this;
        }

        public Builder setRole_id(String role_id) {
            this.role_id = role_id;
            return this;
        }

        public Builder setRole_name(String role_name) {
            this.role_name = role_name;
            return this;
        }

        public Builder setRole_level(String role_level) {
            this.role_level = role_level;
            return this;
        }
    }
}
