/*
 * Plain stand-in for the ad-tracking SDK's game event helper; that SDK is not served by any
 * registry. Events are only recorded by AppLog. See README (stubs).
 */
package com.bytedance.applog;

/**
 * Game events, each recorded as one line in AppLog.events.
 */
public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.onEvent("register method=" + method + " success=" + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        AppLog.onEvent("purchase type=" + type + " name=" + name + " id=" + id + " num=" + num
                + " channel=" + channel + " currency=" + currency + " success=" + isSuccess
                + " amount=" + amount);
    }
}
