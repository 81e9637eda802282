/*
 * Bridges SDK lifecycle hooks to the AppLog analytics library and mirrors each tracked step to the
 * SDK's own server through ServerApi.sdkReport. onApplicationCreate stores the HumeSDK channel and
 * version in GameInfo; initComplete reads the app id and name from the SDK params and, only when
 * an app id exists, initialises AppLog and leaves isOpen true. The register, login and pay hooks
 * do nothing unless isOpen is true, so initComplete must run before them. Every server report
 * carries method "sdk/jrtt" and a type naming the step: 1 init, 2 register, 3 login, 4 pay.
 */
package com.obtazo.component.toutiao;

import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.hume.readapk.HumeSDK;
import com.obtazo.sdk.sdk_core.genneral.utils.log.L;
import com.obtazo.sdk.sdk_core.module.inner.ServerApi;
import com.obtazo.sdk.sdk_core.module.inner.info.AppInfo;
import com.obtazo.sdk.sdk_core.module.inner.info.GameInfo;
import com.obtazo.sdk.sdk_core.module.plugin.ad.ADProxyAdapter;

import java.util.HashMap;
import java.util.Map;

public class ToutiaoProxy extends ADProxyAdapter {

    /**
     * True only after initComplete found a non-empty AD_TT_APPID and initialised AppLog; it gates
     * onRegister, onLogin and onPay.
     */
    private boolean isOpen;

    @Override
    public void onApplicationCreate() {
        // Only reads and stores these values; nothing here depends on isOpen or on AppLog being
        // initialised.
        String channel = HumeSDK.getChannel(AppInfo.getInstance().getApplication());
        String version = HumeSDK.getVersion();
        GameInfo.getInstance().setHume_channel(channel);
        GameInfo.getInstance().setHume_version(version);
        L.i("HUME_CHANNEL: " + channel + "    HUME_VERSION: " + version);
    }

    @Override
    public void initComplete(boolean adActive) {
        isOpen = true;
        String appId = AppInfo.getInstance().getSDKParams().getString("AD_TT_APPID");
        String appName = AppInfo.getInstance().getSDKParams().getString("AD_TT_APPNAME");
        String channel = GameInfo.getInstance().getChannel();
        // An empty or null game channel falls back to "Default", so InitConfig always gets a
        // channel name.
        if (TextUtils.isEmpty(channel)) {
            channel = "Default";
        }
        // Without an app id AppLog is never initialised and isOpen stays false, so every later
        // tracking hook is skipped.
        if (TextUtils.isEmpty(appId)) {
            isOpen = false;
            L.i("tt: AppId = " + appId + "  ;AppName = " + appName + "  ;Channel = " + channel + "   ;isOpen = " + isOpen);
            return;
        }
        if(isOpen){
            L.i("initComplete success");
            InitConfig config = new InitConfig(appId, channel);

            if (!TextUtils.isEmpty(appName)) {
                config.setAppName(appName);
            }
            config.setUriConfig(0);
            // The logger discards every message and throwable, so AppLog's own output never
            // reaches the log.
            config.setLogger(new ILogger() {
                @Override
                public void log(String s, Throwable throwable) {

                }
            });
            config.setEnablePlay(true);
            config.setAbEnable(false);
            config.setAutoStart(true);
            config.setAutoActive(true);
            AppLog.init(AppInfo.getInstance().getApplication(), config);

            Map<String, String> map = new HashMap<>();
            map.put("method", "sdk/jrtt");
            map.put("type","1");
            // The init report is sent only when adActive is false.
            if(!adActive){
                ServerApi.getInstance().sdkReport(map);
            }
        }
        L.i("tt: AppId = " + appId + "  ;AppName = " + appName + "  ;Channel = " + channel + "   ;isOpen = " + isOpen);
    }

    @Override
    public void onRegister(String method, boolean success) {
        if(isOpen) {
            GameReportHelper.onEventRegister(method, success);
            Map<String, String> map = new HashMap<>();
            map.put("method", "sdk/jrtt");
            map.put("type","2");
            ServerApi.getInstance().sdkReport(map);
            L.i("setRegister success:");
        }
    }

    @Override
    public void onLogin(String username) {
        if(isOpen) {
            // The username becomes AppLog's user unique id, so later events are tied to that user.
            AppLog.setUserUniqueID(username);
            Map<String, String> map = new HashMap<>();
            map.put("method", "sdk/jrtt");
            map.put("type","3");
            ServerApi.getInstance().sdkReport(map);
            L.i("setLogin success:");
        }
    }

    @Override
    public void onPay(String orderNo,float money){
        L.i("onPay money:" + money);
        if (isOpen) {
            String orderId = null;
            // The purchase event gets a fixed "¥" currency and the amount cast to int, which drops
            // the fraction: 6.5 is sent as 6.
            GameReportHelper.onEventPurchase(orderId, orderId, orderId,
                    1, orderId, "¥", true, (int) money);

            Map<String, String> map = new HashMap<>();
            map.put("method", "sdk/jrtt");
            map.put("type","4");
            map.put("order_id", orderNo);//订单号
            // The server gets the float as text instead, so 6.5 is sent as "6.5" and 6 as "6.0".
            map.put("amount", money+"");
            ServerApi.getInstance().sdkReport(map);
            L.i("onPay = success");
        }

    }

    @Override
    public void onResume(){
        // Not gated on isOpen, so it calls AppLog even when initComplete skipped init.
        AppLog.onResume(AppInfo.getInstance().getActivity());
    }

    @Override
    public void onPause(){
        AppLog.onPause(AppInfo.getInstance().getActivity());
    }
}
