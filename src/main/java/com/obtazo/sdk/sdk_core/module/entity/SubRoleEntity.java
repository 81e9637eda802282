/*
 * Role report built through the nested Builder: setters record values on the builder and return it
 * for chaining, and builder() copies them into a new SubRoleEntity whose public fields can then be
 * read directly.
 */
package com.obtazo.sdk.sdk_core.module.entity;

/**
 * Role info handed to subUserInfo. Every non-null field is sent to the server under its own name.
 */
public class SubRoleEntity {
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
     * Private, so instances come only from Builder. Unset fields stay null and are not sent.
     */
    private SubRoleEntity(Builder builder) {
        // Values are copied here, so later setter calls on the same Builder do not reach this
        // instance and one Builder can produce several reports. Example:
        // setRole_level("9").builder() then setRole_level("10").builder() gives two objects
        // holding "9" and "10".
        game_sid = builder.game_sid;
        role_id = builder.role_id;
        role_name = builder.role_name;
        role_level = builder.role_level;
    }

    /**
     * Nothing is validated; a Builder whose setters were never called yields an entity with all
     * four fields null.
     */
    public static class Builder {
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
         * Each call returns a new instance from the current values.
         */
        public SubRoleEntity builder() {
            return new SubRoleEntity(this);
        }

        /**
         * Setters return this so calls can be chained.
         */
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
