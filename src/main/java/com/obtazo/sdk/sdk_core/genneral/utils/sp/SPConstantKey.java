/*
 * Key names for values stored in the shared preferences kept by SpHelperUtil. Writing and reading
 * one entry must use the same constant.
 */
package com.obtazo.sdk.sdk_core.genneral.utils.sp;

public class SPConstantKey {

    /* 广告激活状态 */
    public static final String AD_ACTIVE = "ad_active";
    /* 设备激活 key值 */
    public static final String DEVICE_ACTIVE = "device_active";
    /* 游戏下载链接 */
    public static final String DOWNLOAD_URL = "download_url";

    /**
     * IMEI
     */
    public static final String IMEI = "imei";

    /**
     * 缓存红包链接
     */
    public static final String RED_BAG_URL = "red_bag_url";

    /**
     * OAID
     */
    public static final String OAID = "OAID";

    /**
     * AAID
     */
    public static final String AAID = "AAID";

    /**
     * VAID
     */
    public static final String VAID = "VAID";

    /**
     * Holds the JSON array text of saved accounts, which saveAcctPwd, cleanQuikLogin and
     * removeAcctPwd each read in full and write back.
     */
    public static final String HISTORY_ACCOUNT="history_account";
}
