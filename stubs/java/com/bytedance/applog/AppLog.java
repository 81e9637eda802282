/*
 * Plain stand-in for the ad-tracking SDK's entry class; that SDK is not served by any registry.
 * It sends nothing: it records what it is given in static fields and logs it. See README (stubs).
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the init settings, the user id and the reported events, and writes each to the log and
 * to the configured ILogger.
 */
public class AppLog {
    private static final String TAG = "AppLog";
    /**
     * Set by init; null while tracking was never started.
     */
    public static InitConfig initConfig;
    public static String userUniqueId;
    /**
     * Events in the order they were reported, e.g. "register method=mobile success=true".
     */
    public static final List<String> events = new ArrayList<>();

    public static void init(Context context, InitConfig config) {
        initConfig = config;
        log("init " + config);
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
        log("user " + id);
    }

    public static void onResume(Context context) {
        log("resume " + context);
    }

    public static void onPause(Context context) {
        log("pause " + context);
    }

    static void onEvent(String event) {
        events.add(event);
        log("event " + event);
    }

    private static void log(String msg) {
        Log.i(TAG, msg);
        if (initConfig != null && initConfig.logger != null) {
            initConfig.logger.log(msg, null);
        }
    }
}
