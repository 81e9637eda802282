/*
 * Holds the base API URL and the registration agreement URL. A static block sets them once, when
 * the class is first used, from SDK params in AppInfo, so those params must be loaded before this
 * class is touched.
 */
package com.obtazo.sdk.sdk_core.genneral.http.retrofit;

import android.text.TextUtils;

import com.obtazo.sdk.sdk_core.genneral.utils.log.L;
import com.obtazo.sdk.sdk_core.module.inner.info.AppInfo;

/**
 * 网络常量配置
 */

public class HttpConstant {
    public static String MAIN_URL = "https://api-sdk.sdk-vendor.example/v1/";
    public static String BASE_URL = MAIN_URL;
    public static String REGIST_AGREE_URL = "";
    static {
        String gameDefaultUrl = AppInfo.getInstance().getSDKParams().getString("GAME_DEFAULT_URL");
        String registAgreeUrl = AppInfo.getInstance().getSDKParams().getString("GAME_REGIST_AGREE_URL");
        // An empty or missing GAME_DEFAULT_URL falls back to MAIN_URL.
        BASE_URL = TextUtils.isEmpty(gameDefaultUrl) ? MAIN_URL : gameDefaultUrl;
        REGIST_AGREE_URL = TextUtils.isEmpty(registAgreeUrl) ?
                "https://www.agreement-portal.example/err_page/user_protocol.html" : registAgreeUrl;
        L.i("URLConstant url = " + BASE_URL);
    }
}
