/*
 * Pairs SaveImageToGalleryUtil's view-to-bitmap step and gallery save with a toast reporting the
 * outcome.
 */
package com.obtazo.sdk.sdk_core.genneral.utils;

import android.app.Activity;
import android.view.View;

/**
 * 屏幕截图。Captures the activity's window (its decor view) rather than the whole screen through
 * MediaProjection, so no capture permission, result activity or foreground service is needed;
 * content drawn on a SurfaceView is not included.
 */
public class MediaProjectionUtils {

    /**
     * Set once in the constructor and used only for this one capture.
     */
    private final Activity activity;

    private MediaProjectionUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * A new helper per call, so no activity is kept after the capture.
     */
    public static MediaProjectionUtils getInstance(Activity activity) {
        return new MediaProjectionUtils(activity);
    }

    /**
     * Saves the current window to the gallery and tells the user the result by toast.
     */
    public void screenCapture() {
        if (activity == null) {
            return;
        }
        View rootView = activity.getWindow().getDecorView();
        // A decor view that has not been laid out gives a null bitmap, which saveImageToGallery
        // turns into false. The failure toast is then shown instead of an exception being thrown.
        if (SaveImageToGalleryUtil.saveImageToGallery(activity, SaveImageToGalleryUtil.loadBitmapFromView(rootView))) {
            ToastUtil.showLongToast("截图成功!");
        } else {
            ToastUtil.showLongToast("截图失败");
        }
    }
}
