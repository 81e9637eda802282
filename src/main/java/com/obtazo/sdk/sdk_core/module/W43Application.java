/*
 * Forwards four Application lifecycle callbacks to the W43SDK singleton, which hands them on to
 * ServerApi. Each override runs the framework's super method first, so the SDK receives an
 * Application whose base context is already attached and whose own creation has finished.
 */
package com.obtazo.sdk.sdk_core.module;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.obtazo.sdk.sdk_core.genneral.utils.NotProguard;

/**
 * 描述 : 将Application生命周期转发给W43SDK
 */

@NotProguard
public class W43Application extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Calling getInstance here builds the W43SDK singleton, and with it the static ServerApi
        // reference, if nothing has built it yet.
        W43SDK.getInstance().onAppAttachBaseContext(this,base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        W43SDK.getInstance().onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        W43SDK.getInstance().onAppConfigurationChanged(this,newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        W43SDK.getInstance().onTerminate();
    }

}
