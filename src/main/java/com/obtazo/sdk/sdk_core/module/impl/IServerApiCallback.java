/*
 * Declares what a platform implementation must provide: account and payment actions, hooks
 * forwarded from the host Application and Activity lifecycle, showing and hiding a floating view,
 * and role data reporting.
 */
package com.obtazo.sdk.sdk_core.module.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obtazo.sdk.sdk_core.module.entity.PayInfoEntity;
import com.obtazo.sdk.sdk_core.module.entity.RoleTypeEntity;
import com.obtazo.sdk.sdk_core.module.entity.SubRoleEntity;

public interface IServerApiCallback {
    //====================基础方法================================================
    void initSDK(Activity context);
    void doLogin(Activity context);
    void doBindPhone(Activity context);
    void doLogout(Activity context);
    /**
     * Receives an entity built through PayInfoEntity.Builder. Nothing here requires any of its
     * fields to be set.
     */
    void doPay(Activity context, PayInfoEntity info);
    void doRealNameAuth(Activity context);
    //========================================================================
    void onAppAttachBaseContext(Application application,Context base);
    void onAppCreate(Application application);
    void onAppConfigurationChanged(Application application,Configuration newConfig);
    void onCreate(Activity context, Bundle bundle);
    void onStart(Activity context);
    void onPause(Activity context);
    void onResume(Activity context);
    void onRestart(Activity context);
    void onStop(Activity context);
    void onDestroy(Activity context);
    /**
     * Unlike the hooks around it, this one receives only the new Intent and no Activity.
     */
    void onNewIntent(Intent intent);
    void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);
    void onBackPressed(Activity context);
    void onTerminate();
    /**
     * Same shape as Activity.onRequestPermissionsResult: the request code, then the permissions
     * and their grant results as parallel arrays.
     */
    void onPermissionResult(Activity context,int requestCode,String[] permissions,int grantResults[]);


    //=======================基础功能==================================================
    void showFloat(Activity context);
    /**
     * Takes no Activity, unlike showFloat.
     */
    void hideFloat();

    /**
     * 数据上报
     */
    void subUserInfo(RoleTypeEntity type, SubRoleEntity roleInfo);
}
