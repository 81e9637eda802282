/*
 * A request is built with permission, which expands groups and drops duplicates, then configured
 * with callback and theme and started with request. request either answers at once or parks itself
 * in the static sCurrent and starts PermissionActivity. That activity takes sCurrent in onCreate
 * and asks for the permissions still missing. When the system answers, it clears sCurrent and
 * calls onResult. onResult passes the raw result on, rechecks every requested permission and calls
 * onGranted or onDenied.
 */
package com.obtazo.sdk.sdk_core.genneral.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：
 * PermissionUtils.permission(activity, perms...).callback(..).theme(..).request().
 * Group names are expanded to their permissions. The request runs in PermissionActivity, a
 * transparent activity of its own, because the game's onRequestPermissionsResult is not routed
 * back here.
 */
public class PermissionUtils {

    /**
     * A fixed request code passed to requestPermissions and handed back unchanged in the raw
     * result.
     */
    private static final int REQUEST_CODE = 0x43;
    /**
     * The request waiting for PermissionActivity; one at a time.
     */
    private static PermissionUtils sCurrent;

    private final Activity activity;
    /**
     * An expanded, duplicate-free list in first-seen order. For example, below Android 13,
     * (CAMERA, STORAGE, CAMERA) becomes CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE.
     */
    private final List<String> permissions = new ArrayList<>();
    private IFullCallback callback;
    private IThemeCallback themeCallback;

    private PermissionUtils(Activity activity, String... permissionsOrGroups) {
        this.activity = activity;
        for (String name : permissionsOrGroups) {
            for (String permission : expand(name)) {
                if (!permissions.contains(permission)) {
                    permissions.add(permission);
                }
            }
        }
    }

    public static PermissionUtils permission(Activity activity, String... permissionsOrGroups) {
        return new PermissionUtils(activity, permissionsOrGroups);
    }

    public PermissionUtils callback(IFullCallback callback) {
        this.callback = callback;
        return this;
    }

    public PermissionUtils theme(IThemeCallback themeCallback) {
        this.themeCallback = themeCallback;
        return this;
    }

    /**
     * Calls onGranted at once when nothing is missing (always below Android 6.0); otherwise starts
     * PermissionActivity to ask for the missing permissions.
     */
    public void request() {
        // checkSelfPermission exists only from API 23, so the version test comes first and skips
        // getDenied on older systems.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || getDenied().isEmpty()) {
            if (callback != null) {
                callback.onGranted(new ArrayList<>(permissions));
            }
            return;
        }
        // The pending request reaches PermissionActivity through this static field rather than the
        // intent. A newer request overwrites one that is still waiting.
        sCurrent = this;
        activity.startActivity(new Intent(activity, PermissionActivity.class));
    }

    /**
     * STORAGE stands for read/write external storage. From Android 13 the system no longer grants
     * those two, and app pictures go through MediaStore without them, so the group is empty there.
     */
    private static List<String> expand(String name) {
        // Any other name, including other group names, is passed through as a single permission
        // string.
        List<String> list = new ArrayList<>();
        if (Manifest.permission_group.STORAGE.equals(name)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else {
            list.add(name);
        }
        return list;
    }

    private List<String> getDenied() {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Checked against the requesting activity; the result lists the permissions still
            // missing, in list order.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private void onResult(Activity requester, int requestCode, String[] result, int[] grantResults) {
        // Without a callback the result is dropped, though PermissionActivity still finishes.
        if (callback == null) {
            return;
        }
        callback.onRequestPermissionsResult(requestCode, result, grantResults);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> deniedForever = new ArrayList<>();
        // Checks the state after the dialog for every requested permission, so one granted before
        // the request also lands in granted. onGranted receives the full list when nothing is
        // denied.
        for (String permission : permissions) {
            if (requester.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
                // A denied permission for which no rationale should be shown counts as denied
                // forever, as after the user chooses not to be asked again.
                if (!requester.shouldShowRequestPermissionRationale(permission)) {
                    deniedForever.add(permission);
                }
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted(granted);
        } else {
            callback.onDenied(deniedForever, denied);
        }
    }

    /**
     * Transparent activity that asks for the missing permissions of the pending request, reports
     * the result and finishes.
     */
    public static class PermissionActivity extends Activity {

        /**
         * The request this activity serves, copied from sCurrent when the activity is created.
         */
        private PermissionUtils request;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            request = sCurrent;
            if (request == null) {
                // Started with no pending request, for example when the process was restarted and
                // the static field is empty, the activity closes at once.
                finish();
                return;
            }
            if (request.themeCallback != null) {
                request.themeCallback.onActivityCreate(this);
            }
            // A recreated activity waits for the result of the request already shown.
            if (savedInstanceState == null) {
                List<String> denied = request.getDenied();
                requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Clears the static slot only if it still holds this request, so a newer request
            // started meanwhile is kept.
            if (sCurrent == request) {
                sCurrent = null;
            }
            request.onResult(this, requestCode, permissions, grantResults);
            // Finishing after the report removes the transparent activity and returns the user to
            // the caller's screen.
            finish();
        }
    }
}
