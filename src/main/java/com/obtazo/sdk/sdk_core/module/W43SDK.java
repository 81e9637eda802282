/*
 * Serves as the public entry point of the SDK. It is a lazily created singleton whose methods pass
 * Application and Activity lifecycle events, login, payment, role reporting, floating-window and
 * exit requests unchanged to the ServerApi singleton. Its only own state is two callbacks kept in
 * public fields for other code to read: the W43Callback given to initSDK and the
 * ISwitchLoginCallback set by setSwitchLoginListener. The static serverApi is assigned only in the
 * private constructor. Every method here is an instance method, so a caller always goes through
 * getInstance first, and serverApi is set by then.
 */
package com.obtazo.sdk.sdk_core.module;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obtazo.sdk.sdk_core.genneral.utils.NotProguard;
import com.obtazo.sdk.sdk_core.module.entity.PayInfoEntity;
import com.obtazo.sdk.sdk_core.module.entity.RoleTypeEntity;
import com.obtazo.sdk.sdk_core.module.entity.SubRoleEntity;
import com.obtazo.sdk.sdk_core.module.impl.ISwitchLoginCallback;
import com.obtazo.sdk.sdk_core.module.inner.ServerApi;

/**
 * 描述 : 外部接口管理类
 */

@NotProguard
public class W43SDK {

    /**
     * Written only by initSDK here, so it stays null until initSDK has been called.
     */
    public W43Callback listener;
    /**
     * Null until setSwitchLoginListener is called.
     */
    public ISwitchLoginCallback switchLoginCallback;
    private static W43SDK instance;
    private static ServerApi serverApi;
    private W43SDK(){
        serverApi = ServerApi.getInstance();
    }
    /**
     * The outer null test skips the lock once the instance exists. The inner test stops two
     * threads that both saw null from each building an instance.
     */
    public static W43SDK getInstance(){
        if (instance==null){
            synchronized (W43SDK.class){
                if (instance==null){
                    instance = new W43SDK();
                }
            }
        }
        return instance;
    }
    //region -----------Application对外接口----------------

    /**
     * application的attachBaseContext中初始化
     * @param application
     * @param base
     */
    public void onAppAttachBaseContext(Application application,Context base){
        serverApi.onAppAttachBaseContext(application,base);
    }

    /**
     * application的onCreate中
     * @param application
     */
    public void onAppCreate(Application application){
        serverApi.onAppCreate(application);
    }

    /**
     * 配置改变时候(如旋转屏幕)
     * @param application
     * @param newConfig
     */
    public void onAppConfigurationChanged(Application application, Configuration newConfig){
        serverApi.onAppConfigurationChanged(application,newConfig);
    }

    /**
     * 游戏app终止时候调用
     */
    public void onTerminate(){
        serverApi.onTerminate();
    }
    //endregion

    //region -------------Activity对外接口----------------

    /**
     * 初始化SDK并保存回调
     * @param listener
     */
    public void initSDK(Activity activity,W43Callback listener){
        // The callback is stored before the call, so it is already set while serverApi.initSDK
        // runs.
        this.listener = listener;
        serverApi.initSDK(activity);
    }
    //初始化后调用.
    public void doLogin(Activity activity){
        serverApi.doLogin(activity);
    }

    public void doPay(Activity activity,PayInfoEntity payInfoEntity){
        serverApi.doPay(activity,payInfoEntity);
    }

    public void subUserInfo(RoleTypeEntity roleTypeEntity, SubRoleEntity subRoleEntity){
        serverApi.subUserInfo(roleTypeEntity,subRoleEntity);
    }

    public void doLogout(Activity activity){
        serverApi.doLogout(activity);
    }

    /**
     * 显示浮窗
     * @param activity
     */
    public void showFloat(Activity activity){
        serverApi.showFloat(activity);
    }

    /**
     * 隐藏浮窗
     */
    public void hideFloat(){serverApi.hideFloat();}

    public  void onCreate(Activity activity, Bundle savedInstanceState){
        serverApi.onCreate(activity,savedInstanceState);
    }

    public void onStart(Activity activity) {
        serverApi.onStart(activity);
    }


    public void onResume(Activity activity) {
        serverApi.onResume(activity);
    }


    public void onPause(Activity activity) {
        serverApi.onPause(activity);
    }


    public void onStop(Activity activity) {
        serverApi.onStop(activity);
    }


    public void onDestroy(Activity activity) {
        serverApi.onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        serverApi.onRestart(activity);
    }


    public void onBackPressed(Activity activity) {
        serverApi.onBackPressed(activity);
    }

    /**
     * Unlike the other Activity hooks, only the Intent is passed on, and no Activity reaches
     * ServerApi.
     */
    public void onNewIntent(Intent intent) {
        serverApi.onNewIntent(intent);
    }

    public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
        serverApi.onActivityResult(activity,requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity,int requestCode, String[] permissions, int[] grantResults) {
        // Passed on to ServerApi under its onPermissionResult name, with all four arguments
        // unchanged.
        serverApi.onPermissionResult(activity,requestCode, permissions, grantResults);
    }
    public void exitSDK() {
        serverApi.exitSDK();
    }

    public void showExitDialog(){
        serverApi.showExitDialog();
    }
    //endregion

    /**
     * 注册更换账号监听
     */
    public void setSwitchLoginListener(ISwitchLoginCallback switchLoginListener) {
        // Replaces any listener set before, and passing null clears it.
        this.switchLoginCallback = switchLoginListener;
    }
}
