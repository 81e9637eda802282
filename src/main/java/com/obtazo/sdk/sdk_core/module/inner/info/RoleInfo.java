/*
 * Process-wide store for the reported role: getInstance lazily creates one object with
 * double-checked locking, setters record the latest values, and clearAll nulls them all.
 */
package com.obtazo.sdk.sdk_core.module.inner.info;

/**
 * Holder for the last role reported through subUserInfo.
 */
public class RoleInfo {
    private static RoleInfo roleInfo;
    private String game_sid;
    private String role_id;
    private String role_name;
    private String role_level;

    public static RoleInfo getInstance() {
        if (roleInfo == null) {
            synchronized (RoleInfo.class) {
                if (roleInfo == null) {
                    roleInfo = new RoleInfo();
                }
            }
        }
        return roleInfo;
    }

    /**
     * A setter call replaces only its own field; this is the single place that resets all four
     * together.
     */
    public void clearAll() {
        game_sid = null;
        role_id = null;
        role_name = null;
        role_level = null;
    }

    /**
     * Getters give "" rather than null, because callers put the values straight into request
     * maps.
     */
    public String getGame_sid() {
        // Example: after clearAll, getGame_sid() and getRole_id() both return "" rather than null.
        return game_sid == null ? "" : game_sid;
    }

    public void setGame_sid(String game_sid) {
        this.game_sid = game_sid;
    }

    public String getRole_id() {
        return role_id == null ? "" : role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }
}
