/*
 * Activity lifecycle and result hooks with the same names and parameters as Activity's own
 * methods, so a host can forward each call, arguments unchanged, to a registered implementation.
 */
package com.obtazo.sdk.sdk_core.module.impl;

import android.content.Intent;
import android.os.Bundle;

/**
 * Activity lifecycle hooks forwarded to a channel proxy registered with
 * ServerApi.setActivityCallback.
 */
public interface IActivityCallback {

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onRestart();

    void onBackPressed();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
