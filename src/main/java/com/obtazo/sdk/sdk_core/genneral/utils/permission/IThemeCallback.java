/*
 * PermissionActivity calls this each time it is created, including recreation, before it asks for
 * any permission, so styling applies before the system dialog appears.
 */
package com.obtazo.sdk.sdk_core.genneral.utils.permission;

import android.app.Activity;

/**
 * Lets the caller style the transparent activity that performs the permission request.
 */
public interface IThemeCallback {
    void onActivityCreate(Activity activity);
}
