/*
 * All lookups go through getActiveNetworkInfo, which returns null for a missing context, a missing
 * service or a thrown RuntimeException. The public methods map that null to "not connected" or an
 * empty answer. getNetworkType and getCurrentCarrierType read the Application from AppInfo, so
 * before it is set they report NONE and an empty string. The connection type checks Wi-Fi first
 * and reports other non-mobile types as UNKNOWN. For mobile connections it sorts the subtype into
 * a generation.
 */
package com.obtazo.sdk.sdk_core.genneral.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obtazo.sdk.sdk_core.module.inner.info.AppInfo;

/**
 * 网络状态工具。Runs inside every request's interceptor, so no method throws.
 */
public class NetUtils {

    private NetUtils() {
    }

    /**
     * True only when an active network reports connected; a network that is still connecting gives
     * false.
     */
    public static boolean isNetWorkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * WIFI, 2G, 3G, 4G, 5G, NONE (not connected) or UNKNOWN.
     */
    public static String getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo(AppInfo.getInstance().getApplication());
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Types that are neither Wi-Fi nor mobile, such as Ethernet, are reported as UNKNOWN.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "UNKNOWN";
        }
        // Subtypes are grouped by radio technology; for example, HSPAP gives 3G and LTE gives 4G.
        // IWLAN is counted as 4G. Any subtype not listed falls to default.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * SIM operator name, else its MCC+MNC, else "".
     */
    public static String getCurrentCarrierType() {
        Context context = AppInfo.getInstance().getApplication();
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            // The name can be empty, for example without a SIM; the numeric MCC+MNC string from
            // getSimOperator is used then.
            String name = tm.getSimOperatorName();
            if (TextUtils.isEmpty(name)) {
                name = tm.getSimOperator();
            }
            return name == null ? "" : name;
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            // SecurityException without ACCESS_NETWORK_STATE.
            return null;
        }
    }
}
