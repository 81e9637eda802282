/*
 * Plain stand-in for the ad-tracking SDK's APK channel reader; that SDK is not served by any
 * registry. See README (stubs).
 */
package com.bytedance.hume.readapk;

import android.content.Context;

/**
 * The ad platform writes no channel into APKs built here, so there is neither channel nor
 * version to read.
 */
public class HumeSDK {

    /**
     * "" means no channel, so GameInfo falls back to META-INF/W43_GD.
     */
    public static String getChannel(Context context) {
        return "";
    }

    public static String getVersion() {
        return "";
    }
}
