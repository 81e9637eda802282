/*
 * Gathers device identifiers and properties, caching most of them in fields of a lazily created
 * instance once a non-empty value is read. getDeviceImei settles on one identifier through a chain
 * of fallbacks and saves it in shared preferences under "imei", so later runs reuse the saved
 * value. The OAID, VAID and AAID getters only read values found in shared preferences, while the
 * static getIMEI1 and getIMEI2 helpers call per-slot telephony methods by reflection. System
 * access goes through the Application stored in AppInfo, so AppInfo.init must run first.
 */
package com.obtazo.sdk.sdk_core.module.inner.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obtazo.sdk.sdk_core.genneral.utils.NetUtils;
import com.obtazo.sdk.sdk_core.genneral.utils.log.L;
import com.obtazo.sdk.sdk_core.genneral.utils.sp.SpHelperUtil;

import java.lang.reflect.Method;

public class DeviceInfo {
    private static DeviceInfo deviceInfo;
    private String deviceImei;
    private String deviceManufacturer;
    private String deviceModel;
    private String deviceNetwork;
    private String deviceIsp;
    private String deviceOs;
    private String deviceOaid;
    private String deviceVaid;
    private String deviceAaid;

    public static DeviceInfo getInstance() {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo();
        }
        return deviceInfo;
    }

    @SuppressLint("MissingPermission")
    public String getDeviceImei() {
        // Lookup order: cached field, then the saved "imei" preference, then the OAID on API 29+
        // or TelephonyManager.getDeviceId below it, then the Android ID.
        if (TextUtils.isEmpty(deviceImei)) {
            try {
                String localImei = SpHelperUtil.getString("imei", "");
                if (TextUtils.isEmpty(localImei)) {
                    // From Android 10 (API 29), ordinary apps cannot read the device ID, so the
                    // OAID read from preferences takes its place.
                    if (Build.VERSION.SDK_INT >= 29) {
                        deviceImei = DeviceInfo.getInstance().getDeviceOaid();
                    } else {
                        TelephonyManager telephonyManager =
                                (TelephonyManager) AppInfo.getInstance().getApplication().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                        deviceImei = telephonyManager.getDeviceId();
                    }
                } else {
                    deviceImei = localImei;
                }

                if (TextUtils.isEmpty(deviceImei)) {
                    deviceImei = getAndroidId();
                }
                // Only a non-empty result is saved; an empty one is stored in the field as ""
                // rather than null, and because it stays empty the whole chain runs again on the
                // next call.
                if (!TextUtils.isEmpty(deviceImei)) {
                    SpHelperUtil.putString("imei", deviceImei);
                } else {
                    deviceImei = "";
                }
            } catch (Exception e) {
                deviceImei = "";
            }
        }
        return deviceImei;
    }

    /**
     * Tries the reflective getDeviceIdGemini(0) first and, if that throws, getImei(0); if both
     * throw it logs the first failure and returns "". A null result also becomes "", so callers
     * never get null.
     */
    public static String getIMEI1() {
        TelephonyManager telMgr = null;
        String imei = "";
        try {
            telMgr = (TelephonyManager) AppInfo.getInstance().getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            imei = getDoubleImei(telMgr, "getDeviceIdGemini", 0);
        } catch (Exception ex1) {
            try {
                imei = getDoubleImei(telMgr, "getImei", 0);
            } catch (Exception ex2) {
                L.e("get device id fail: " + ex1.toString());
            }
        }
        if (imei == null) {
            imei = "";
        }
        return imei;
    }

    /**
     * Same as getIMEI1, but for SIM slot 1.
     */
    public static String getIMEI2() {
        TelephonyManager telMgr = null;
        String imei = "";
        try {
            telMgr = (TelephonyManager) AppInfo.getInstance().getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            imei = getDoubleImei(telMgr, "getDeviceIdGemini", 1);
        } catch (Exception ex1) {
            try {
                imei = getDoubleImei(telMgr, "getImei", 1);
            } catch (Exception ex2) {
                L.e("get device id fail: " + ex1.toString());
            }
        }
        if (imei == null) {
            imei = "";
        }
        return imei;
    }

    /**
     * Looks up a public method with the given name and a single int parameter on telMgr's runtime
     * class and invokes it with slotID. A missing method throws NoSuchMethodException to the
     * caller, and a null return value yields "".
     */
    private static String getDoubleImei(TelephonyManager telMgr, String predictedMethodName, int slotID) throws Exception {
        String imei = "";

        String className = telMgr.getClass().getName();
        Class telClass = Class.forName(className);

        Class[] parameter = new Class[1];
        parameter[0] = int.class;
        Method getSimID = telClass.getMethod(predictedMethodName, parameter);

        Object[] obParameter = new Object[1];
        obParameter[0] = slotID;
        Object ob_phone = getSimID.invoke(telMgr, obParameter);

        if (ob_phone != null) {
            imei = ob_phone.toString();
        }

        return imei;
    }

    /**
     * Settings returns null when the value is absent; getDeviceImei treats that as empty.
     */
    public static String getAndroidId() {
        return Settings.System.getString(AppInfo.getInstance().getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getDeviceManufacturer() {
        if (TextUtils.isEmpty(deviceManufacturer)) {
            deviceManufacturer = android.os.Build.MANUFACTURER;
        }
        return deviceManufacturer;
    }

    public String getDeviceModel() {
        if (TextUtils.isEmpty(deviceModel)) {
            deviceModel = android.os.Build.MODEL;
        }
        return deviceModel;
    }

    /**
     * Unlike the Build values, network type and carrier are not cached and are fetched from
     * NetUtils on every call.
     */
    public String getDeviceNetwork() {
        return NetUtils.getNetworkType();
    }

    public String getDeviceIsp() {
        return NetUtils.getCurrentCarrierType();
    }

    public String getDeviceOs() {
        if (TextUtils.isEmpty(deviceOs)) {
            deviceOs = android.os.Build.VERSION.RELEASE;
        }
        return deviceOs;
    }

    /**
     * An empty stored value leaves the field empty, so preferences are read again on each call
     * until something is stored under "OAID".
     */
    public String getDeviceOaid() {
        if (TextUtils.isEmpty(deviceOaid)) {
            deviceOaid = SpHelperUtil.getString("OAID", "");
        }
        return deviceOaid;
    }

    public String getDeviceVaid() {
        if (TextUtils.isEmpty(deviceVaid)) {
            deviceVaid = SpHelperUtil.getString("VAID", "");
        }
        return deviceVaid;
    }

    public String getDeviceAaid() {
        if (TextUtils.isEmpty(deviceAaid)) {
            deviceAaid = SpHelperUtil.getString("AAID", "");
        }
        return deviceAaid;
    }
}
