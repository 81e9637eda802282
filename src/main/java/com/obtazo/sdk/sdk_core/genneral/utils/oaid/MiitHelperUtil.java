/*
 * A static-only holder; the private constructor keeps it from being instantiated.
 */
package com.obtazo.sdk.sdk_core.genneral.utils.oaid;

import android.app.Application;

/**
 * OAID/VAID/AAID lookup. DeviceInfo reads the ids from the "OAID", "VAID" and "AAID" preferences
 * and falls back to IMEI / Android ID while they are empty.
 */
public class MiitHelperUtil {

    private MiitHelperUtil() {
    }

    public static void init(Application application) {
        // No-op: no OAID SDK is bundled, so the id preferences stay empty.
    }
}
