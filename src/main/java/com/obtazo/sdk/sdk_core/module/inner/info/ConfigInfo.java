/*
 * Plain holder for configuration values under snake_case keys, with a lazily created shared
 * instance and a getter and setter for each field. The @SerializedName annotation shows it is read
 * by Gson, which matches JSON keys to these field names.
 */
package com.obtazo.sdk.sdk_core.module.inner.info;

import com.google.gson.annotations.SerializedName;

public class ConfigInfo {
    private static ConfigInfo configInfo;
    /**
     * Int fields read as 0 when never set or when their key is absent from parsed JSON; String
     * fields read as null.
     */
    private int login_swift;
    private int buoy;
    private int examining;
    private String gm_url;
    private String download_url;
    private String gm_qq;
    private String gm_phone;
    private int adult_verify;
    /**
     * "native" is a Java keyword and cannot name a field, so the field is nativeX and Gson maps
     * the JSON key "native" onto it.
     */
    @SerializedName("native")
    private int nativeX;
    private String red_bag_active;

    /**
     * Checks again inside the class lock so racing callers still end up with one instance.
     */
    public static ConfigInfo getInstance() {
        if (configInfo == null) {
            synchronized (ConfigInfo.class) {
                if (configInfo == null) {
                    configInfo = new ConfigInfo();
                }
            }
        }
        return configInfo;
    }

    public int getLogin_swift() {
        return login_swift;
    }

    public void setLogin_swift(int login_swift) {
        this.login_swift = login_swift;
    }

    public int getBuoy() {
        return buoy;
    }

    public void setBuoy(int buoy) {
        this.buoy = buoy;
    }

    public int getExamining() {
        return examining;
    }

    public void setExamining(int examining) {
        this.examining = examining;
    }

    public String getGm_url() {
        return gm_url;
    }

    public void setGm_url(String gm_url) {
        this.gm_url = gm_url;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getGm_qq() {
        return gm_qq;
    }

    public void setGm_qq(String gm_qq) {
        this.gm_qq = gm_qq;
    }

    public String getGm_phone() {
        return gm_phone;
    }

    public void setGm_phone(String gm_phone) {
        this.gm_phone = gm_phone;
    }

    public int getAdult_verify() {
        return adult_verify;
    }

    public void setAdult_verify(int adult_verify) {
        this.adult_verify = adult_verify;
    }

    public int getNativeX() {
        return nativeX;
    }

    public void setNativeX(int nativeX) {
        this.nativeX = nativeX;
    }

    public String getRed_bag_active() {
        return red_bag_active;
    }

    public void setRed_bag_active(String red_bag_active) {
        this.red_bag_active = red_bag_active;
    }
}
