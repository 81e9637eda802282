/*
 * Debug output needs both setInit(true) and AppInfo's debug flag. Until setInit(true) is called,
 * isDebug short-circuits, so i and d stay silent and AppInfo is not queried at all.
 */
package com.obtazo.sdk.sdk_core.genneral.utils.log;

import android.util.Log;

import com.obtazo.sdk.sdk_core.module.inner.info.AppInfo;

/**
 * SDK logger: everything goes to android.util.Log under one tag. i and d are written only in
 * debug mode ("DebugMode=true" in the developer config, read after setInit); e is always written.
 * No method throws, so it may be used before the SDK is initialised.
 */
public class L {

    private static final String TAG = "W43SDK";
    private static boolean isInit = false;

    private L() {
    }

    public static void setInit(boolean init) {
        isInit = init;
    }

    public static boolean isDebug() {
        return isInit && AppInfo.getInstance().getDebugMode();
    }

    public static void i(String msg) {
        if (isDebug()) {
            print(Log.INFO, TAG, msg);
        }
    }

    public static void d(String msg) {
        if (isDebug()) {
            print(Log.DEBUG, TAG, msg);
        }
    }

    public static void e(String msg) {
        print(Log.ERROR, TAG, msg);
    }

    public static void e(String tag, String msg) {
        // The tag argument does not replace the logcat tag; it is prefixed to the message. For
        // example, e("pay", "timeout") logs "pay: timeout" under W43SDK.
        print(Log.ERROR, TAG, tag + ": " + msg);
    }

    private static void print(int priority, String tag, String msg) {
        try {
            // String.valueOf turns a null message into the text "null", because Log.println
            // rejects a null message.
            Log.println(priority, tag, String.valueOf(msg));
        } catch (RuntimeException e) {
            // Logging must never break the caller.
        }
    }
}
