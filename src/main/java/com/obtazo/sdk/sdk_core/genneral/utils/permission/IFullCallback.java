package com.obtazo.sdk.sdk_core.genneral.utils.permission;

import java.util.List;

/**
 * Result of a PermissionUtils request.
 */
public interface IFullCallback {
    /**
     * Every requested permission is granted.
     */
    void onGranted(List<String> permissionsGranted);

    /**
     * At least one permission is denied; deniedForever holds those the system will not ask again.
     */
    void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);

    /**
     * The raw system result, passed on before onGranted / onDenied.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
