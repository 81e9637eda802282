/*
 * Plain stand-in for the ad-tracking SDK's init settings; that SDK is not served by any
 * registry. See README (stubs).
 */
package com.bytedance.applog;

/**
 * Settings handed to AppLog.init. The stand-in only keeps and logs them.
 */
public class InitConfig {
    final String appId;
    final String channel;
    String appName;
    int uriConfig;
    ILogger logger;
    boolean enablePlay;
    boolean abEnable;
    boolean autoStart;
    boolean autoActive;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setAutoActive(boolean autoActive) {
        this.autoActive = autoActive;
    }

    @Override
    public String toString() {
        return "appId=" + appId + " channel=" + channel + " appName=" + appName + " uriConfig=" + uriConfig
                + " enablePlay=" + enablePlay + " abEnable=" + abEnable + " autoStart=" + autoStart
                + " autoActive=" + autoActive;
    }
}
