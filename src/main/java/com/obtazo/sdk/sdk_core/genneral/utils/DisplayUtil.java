/*
 * The size lookups take the SDK's Application from AppInfo and fall back to the system Resources
 * metrics when it is not set, so they can run before initialisation. The real size comes from
 * getRealMetrics on the default display. The plain size comes from the application's resource
 * metrics.
 */
package com.obtazo.sdk.sdk_core.genneral.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import com.obtazo.sdk.sdk_core.module.inner.info.AppInfo;

/**
 * 屏幕尺寸与单位换算。The no-argument methods use the SDK's Application.
 */
public class DisplayUtil {

    private DisplayUtil() {
    }

    /**
     * {width, height} of the whole screen, system bars included.
     */
    public static int[] getRealScreenWidthAndHeight() {
        Context context = AppInfo.getInstance().getApplication();
        DisplayMetrics dm = new DisplayMetrics();
        // Without the Application, the system metrics are used instead of getRealMetrics.
        if (context == null) {
            dm = Resources.getSystem().getDisplayMetrics();
        } else {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getRealMetrics(dm);
        }
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * {width, height} of the area available to the app.
     */
    public static int[] getScreenWidthAndHeight() {
        Context context = AppInfo.getInstance().getApplication();
        DisplayMetrics dm = context == null ? Resources.getSystem().getDisplayMetrics()
                : context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dp at
        // density 2.75 is 27.5 + 0.5, giving 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Measures a (possibly detached) view without limits and returns its width.
     */
    public static int getMeasuredWidth(View view) {
        // UNSPECIFIED with size 0 lets the view take whatever width it wants. This measure
        // replaces any measured size from an earlier layout pass.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredWidth();
    }

    public static float applyDimension(int unit, float value, DisplayMetrics metrics) {
        return TypedValue.applyDimension(unit, value, metrics);
    }
}
