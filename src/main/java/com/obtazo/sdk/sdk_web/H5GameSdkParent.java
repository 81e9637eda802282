/*
 * Lazily created shared instance that offers webview setup steps, where maybeInitX5Webview hands
 * control straight back through its listener.
 */
package com.obtazo.sdk.sdk_web;

import android.app.Activity;
import android.app.Application;

public class H5GameSdkParent {

    private static H5GameSdkParent instance;

    public static H5GameSdkParent getInstance(){
        if (instance == null){
            instance = new H5GameSdkParent();
        }
        return instance;
    }

    public void maybeInitX5Webview(Activity activity, IInitWebviewListener listener){
        // Calls back at once on the caller's thread, so callers see initialization finish before
        // this method returns.
        listener.onInitResult();
    }

    public void initX5WebApplication(Application application,Boolean isDebug){

    }

    public interface IInitWebviewListener {
        void onInitResult();
    }
}
