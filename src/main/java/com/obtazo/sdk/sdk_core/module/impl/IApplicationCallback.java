/*
 * Application-level hooks for a channel proxy; every method also receives the host Application, so
 * implementations need not keep their own reference to it.
 */
package com.obtazo.sdk.sdk_core.module.impl;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application lifecycle hooks of a channel proxy. Implementations are named in the meta-data
 * W43_APPLICATION_PROXY_NAME and need a public no-arg constructor.
 */
public interface IApplicationCallback {

    void onProxyAttachBaseContext(Context base, Application application);

    void onProxyCreate(Application application);

    void onProxyConfigurationChanged(Configuration newConfig, Application application);

    void onTerminate(Application application);
}
