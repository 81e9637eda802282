/*
 * Holds one shared record of the host application. init stores the Application and SDKParams, sets
 * up the shared-preference helper, reads the app label and the PackageInfo of the app's own
 * package, then calls MiitHelperUtil.init. The version, package-name and target-SDK getters copy
 * their values from that PackageInfo on first use and cache them in fields, so they return 0 or
 * null until init has loaded it. The current Activity is kept separately through setActivity, and
 * getDebugMode reads the "DebugMode" entry of the stored parameters.
 */
package com.obtazo.sdk.sdk_core.module.inner.info;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.obtazo.sdk.sdk_core.genneral.utils.SDKParams;
import com.obtazo.sdk.sdk_core.genneral.utils.oaid.MiitHelperUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.sp.SpHelperUtil;

public class AppInfo {

    private static AppInfo appInfo;
    private Application application;
    private SDKParams sdkParams;
    private Activity activity;

    private PackageInfo packageInfo;
    private String appName;
    private String packageName;
    private long versionCode;
    private String versionName;
    private int targetSdkVerion;

    /**
     * Lazily creates the single instance, checking again inside the class lock so two threads that
     * both pass the first null check still create only one.
     */
    public static AppInfo getInstance() {
        if (appInfo == null) {
            synchronized (AppInfo.class) {
                if (appInfo == null) {
                    appInfo = new AppInfo();
                }
            }
        }
        return appInfo;
    }

    public void init(Application application, SDKParams sdkParams) {
        this.application = application;
        this.sdkParams = sdkParams;
        // Runs outside the try block, so the preferences helper is set up even when the package
        // lookup below throws.
        SpHelperUtil.initSharePreference(application);
        try {
            PackageManager pm = application.getPackageManager();
            appName = getApplicationName(application);
            packageInfo = pm.getPackageInfo(application.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MiitHelperUtil.init(application);
    }

    public Application getApplication() {
        return application;
    }

    public void setActivity(Activity activity){this.activity = activity;}

    public Activity getActivity(){return this.activity;}

    public SDKParams getSDKParams(){return sdkParams;}

    /**
     * Only the text "true" in any letter case counts: "TRUE" gives true, "yes" or "1" give false,
     * and a missing key or parameters not yet stored also give false.
     */
    public boolean getDebugMode(){
        if(sdkParams == null || !sdkParams.contains("DebugMode")){
            return false;
        }
        return "true".equalsIgnoreCase(sdkParams.getString("DebugMode"));
    }

    public long getVersionCode() {
        // 0 doubles as "not loaded", so a real versionCode of 0 is read from packageInfo again on
        // each call, with the same result.
        if(versionCode == 0){
            if(packageInfo != null){
                versionCode = packageInfo.versionCode;
            }
        }
        return versionCode;
    }

    public String getVersionName() {
        if(TextUtils.isEmpty(versionName)){
            if(packageInfo != null){
                versionName = packageInfo.versionName;
            }
        }
        return versionName;
    }

    public String getAppName() {
        // Reads the label again when init's lookup failed or gave "", which needs init to have
        // stored the application first.
        if(TextUtils.isEmpty(appName)){
            appName = getApplicationName(application);
        }

        return appName;
    }

    public String getPackageName() {
        if(TextUtils.isEmpty(packageName)){
            if(packageInfo != null){
                packageName = packageInfo.packageName;
            }
        }
        return packageName;
    }

    public int getTargetSdkVerion(){
        if(targetSdkVerion == 0){
            if(packageInfo != null){
                targetSdkVerion = packageInfo.applicationInfo.targetSdkVersion;
            }
        }
        return targetSdkVerion;
    }

    /**
     * Uses the label resource when one is set (labelRes is not 0). Otherwise it uses the plain
     * label text, or "" when the app declares no label.
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        if (stringId == 0) {
            CharSequence label = applicationInfo.nonLocalizedLabel;
            return label == null ? "" : label.toString();
        }
        return context.getString(stringId);
    }
}
