/*
 * Shows Android toasts through one shared Toast held in static state, with an on/off switch,
 * replace-on-show behaviour, default placement and an optional global custom layout. initToast
 * must run first, because the show paths read the context it stores. Public show methods only
 * choose the duration and forward to private showToast overloads; the Safe variants post the same
 * call to a main-looper handler so they can be used from any thread. The private overloads build
 * either a plain makeText toast or a Toast carrying an inflated layout, and use isCustomToast to
 * discard the shared toast when its kind does not match.
 */
package com.obtazo.sdk.sdk_core.genneral.utils;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {
    /**
     * Passing this for gravity or an offset means keep, or fall back to, the global value, so an
     * offset of exactly -1 pixel cannot be requested.
     */
    public static final int DEFAULT_PARAMETER = -1;
    /**
     * Bound to the main looper, so Runnables posted by the Safe methods run on the UI thread no
     * matter which thread called them.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by both kinds of toast; isCustomToast records which kind it is, and it is null after
     * cancelToast.
     */
    private static Toast sToast;
    /**
     * When true, each show cancels the current toast first, so a new message replaces the old one
     * at once.
     */
    private static boolean isJumpWhenMore = true;
    /**
     * -1 means no global layout; any other value makes the plain-text show paths render through
     * that layout instead.
     */
    private static int layoutID = -1;
    /**
     * Set only by initToast; showing a toast before that leaves the show paths with no context to
     * build or inflate from.
     */
    private static Context mContext;
    private static View layoutView = null;
    /**
     * True when sToast last held a custom view; each show path nulls sToast when it holds the
     * other kind, so that a toast of the matching kind is built.
     */
    private static boolean isCustomToast = false;
    /**
     * When false, every show call returns without doing anything, while cancelToast still works.
     */
    private static boolean isUseToast = true;
    private static int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private static int xOffset = 0;
    private static int yOffset = 0;

    private ToastUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * The default yOffset becomes 64 dp in pixels, rounded: at density 2.0, 64 * 2.0 + 0.5 = 128.5
     * truncates to 128. This overwrites any yOffset set earlier, so setGlobalGravity should be
     * called after this.
     */
    public static void initToast(Application context) {
        mContext = context;
        yOffset = (int) (64.0F * mContext.getResources().getDisplayMetrics().density + 0.5D);
    }

    /**
     * The first flag sets isJumpWhenMore (cancel before each show), and the second turns all
     * toasts on or off.
     */
    public static void init(boolean isShowWhenMore, boolean isShow) {
        isJumpWhenMore = isShowWhenMore;
        isUseToast = isShow;
    }

    /**
     * Each argument equal to -1 leaves its global value unchanged, so
     * setGlobalGravity(Gravity.TOP, -1, -1) moves toasts to the top and keeps both offsets.
     */
    public static void setGlobalGravity(int gravityParam, int xOffsetParam, int yOffsetParam) {
        if (gravityParam != DEFAULT_PARAMETER) {
            gravity = gravityParam;
        }

        if (xOffsetParam != DEFAULT_PARAMETER) {
            xOffset = xOffsetParam;
        }

        if (yOffsetParam != DEFAULT_PARAMETER) {
            yOffset = yOffsetParam;
        }

    }

    /**
     * The layout must contain a TextView whose id name is txtMessage; passing -1 switches back to
     * plain toasts.
     */
    public static void setGlobalLayout(int globalLayoutID) {
        layoutID = globalLayoutID;
    }

    @Deprecated
    public static View getGlobaLayoutView() {
        return layoutView;
    }

    /**
     * The toast is built later on the main thread, so any exception it throws surfaces there
     * rather than in the caller.
     */
    public static void showShortToastSafe(final CharSequence message) {
        sHandler.post(new Runnable() {
            public void run() {
                ToastUtil.showToast(message, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * These parameters shadow the global fields; any of them passed as -1 falls back to the global
     * value when the toast is built.
     */
    public static void showShortToastSafe(final CharSequence message, final int gravity, final int xOffset, final int yOffset) {
        sHandler.post(new Runnable() {
            public void run() {
                ToastUtil.showToast(message, Toast.LENGTH_SHORT, gravity, xOffset, yOffset);
            }
        });
    }

    public static void showShortToastSafe(final int resId) {
        sHandler.post(new Runnable() {
            public void run() {
                ToastUtil.showToastToResId(resId, Toast.LENGTH_SHORT);
            }
        });
    }

    public static void showShortToastSafeFromLayoutId(final int layoutId, final String message) {
        sHandler.post(new Runnable() {
            public void run() {
                ToastUtil.showToast(layoutId, message, Toast.LENGTH_SHORT);
            }
        });
    }

    public static void showShortToastSafeFromLayoutId(final int layoutId, final String message, final int gravity, final int xOffset, final int yOffset) {
        sHandler.post(new Runnable() {
            public void run() {
                ToastUtil.showToast(layoutId, message, Toast.LENGTH_SHORT, gravity, xOffset, yOffset);
            }
        });
    }

    public static void showShortToastSafe(final int resId, final Object... args) {
        sHandler.post(new Runnable() {
            public void run() {
                ToastUtil.showToastToResId(resId, Toast.LENGTH_SHORT, args);
            }
        });
    }

    /**
     * A single String with no further arguments selects the CharSequence overload instead, so
     * showShortToastSafe("50%") shows the text unformatted; passing args sends it through
     * String.format.
     */
    public static void showShortToastSafe(final String format, final Object... args) {
        sHandler.post(new Runnable() {
            public void run() {
                ToastUtil.showToast(format, Toast.LENGTH_SHORT, args);
            }
        });
    }

    public static void showLongToastSafe(final CharSequence message) {
        sHandler.post(new Runnable() {
            public void run() {
                ToastUtil.showToast(message, Toast.LENGTH_LONG);
            }
        });
    }

    public static void showLongToastSafe(final CharSequence message, final int gravity, final int xOffset, final int yOffset) {
        sHandler.post(new Runnable() {
            public void run() {
                ToastUtil.showToast(message, Toast.LENGTH_LONG, gravity, xOffset, yOffset);
            }
        });
    }

    public static void showLongToastSafe(final int resId) {
        sHandler.post(new Runnable() {
            public void run() {
                ToastUtil.showToastToResId(resId, Toast.LENGTH_LONG);
            }
        });
    }

    public static void showLongToastSafe(final int resId, final Object... args) {
        sHandler.post(new Runnable() {
            public void run() {
                ToastUtil.showToastToResId(resId, Toast.LENGTH_LONG, args);
            }
        });
    }

    public static void showLongToastSafeFromLayoutId(final int layoutId, final String message) {
        sHandler.post(new Runnable() {
            public void run() {
                ToastUtil.showToast(layoutId, message, Toast.LENGTH_LONG);
            }
        });
    }

    public static void showLongToastSafeFromLayoutId(final int layoutId, final String message, final int gravity, final int xOffset, final int yOffset) {
        sHandler.post(new Runnable() {
            public void run() {
                ToastUtil.showToast(layoutId, message, Toast.LENGTH_LONG, gravity, xOffset, yOffset);
            }
        });
    }

    /**
     * The non-Safe variants build and show the toast on the calling thread, which must be the main
     * thread or another thread with a Looper.
     */
    public static void showShortToast(CharSequence message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(CharSequence message, int gravity, int xOffset, int yOffset) {
        showToast(message, Toast.LENGTH_SHORT, gravity, xOffset, yOffset);
    }

    public static void showShortToastFromLayoutId(int layoutId, String message, int gravity, int xOffset, int yOffset) {
        showToast(layoutId, message, Toast.LENGTH_SHORT, gravity, xOffset, yOffset);
    }

    public static void showShortToastFromLayoutId(int layoutId, String message) {
        showToast(layoutId, message, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(int resId) {
        showToastToResId(resId, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(int resId, Object... args) {
        showToastToResId(resId, Toast.LENGTH_SHORT, args);
    }

    public static void showShortToast(String format, Object... args) {
        showToast(format, Toast.LENGTH_SHORT, args);
    }

    public static void showLongToast(CharSequence message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    public static void showLongToast(CharSequence message, int gravity, int xOffset, int yOffset) {
        showToast(message, Toast.LENGTH_LONG, gravity, xOffset, yOffset);
    }

    public static void showLongToastFromLayoutID(int layoutId, CharSequence message, int gravity, int xOffset, int yOffset) {
        showToast(layoutId, message, Toast.LENGTH_LONG, gravity, xOffset, yOffset);
    }

    public static void showLongToastFromLayoutID(int layoutId, CharSequence message) {
        showToast(layoutId, message, Toast.LENGTH_LONG);
    }

    public static void showLongToast(int resId) {
        showToastToResId(resId, Toast.LENGTH_LONG);
    }

    public static void showLongToast(int resId, Object... args) {
        showToastToResId(resId, Toast.LENGTH_LONG, args);
    }

    public static void showLongToast(String format, Object... args) {
        showToast(format, Toast.LENGTH_LONG, args);
    }

    /**
     * getText may return styled text, but toString drops the spans, so only the plain characters
     * are shown.
     */
    private static void showToastToResId(int resId, int duration) {
        showToast(mContext.getResources().getText(resId).toString(), duration);
    }

    /**
     * A string resource such as Level %d with args 3 shows Level 3; a format the arguments cannot
     * fill throws an IllegalFormatException.
     */
    private static void showToastToResId(int resId, int duration, Object... args) {
        showToast(String.format(mContext.getResources().getString(resId), args), duration);
    }

    private static void showToast(String format, int duration, Object... args) {
        showToast(String.format(format, args), duration);
    }

    private static void showToast(CharSequence message, int duration) {
        if (isUseToast) {
            // A global layout takes over, so every plain message goes through the custom layout
            // with the global placement.
            if (layoutID != -1) {
                showToast(layoutID, message, duration);
            } else {
                if (isJumpWhenMore) {
                    cancelToast();
                }

                // setText works only on a toast made by makeText, so a toast still holding a
                // custom view is dropped here and rebuilt.
                if (isCustomToast && sToast != null) {
                    sToast = null;
                }

                // The toast is reused only when isJumpWhenMore is false and the last toast was
                // plain; the visible toast then takes the new text in place.
                if (sToast == null) {
                    sToast = Toast.makeText(mContext, message, duration);
                }

                // Needed even for a reused toast, because it still holds the previous message.
                sToast.setText(message);
                sToast.setDuration(duration);
                sToast.setGravity(gravity, xOffset, yOffset);
                sToast.show();
                isCustomToast = false;
            }
        }
    }

    /**
     * The layout is inflated afresh on every call, so sToast's view is replaced each time even
     * when the Toast object itself is reused.
     */
    private static void showToast(int layoutId, CharSequence message, int duration) {
        if (isUseToast) {
            View toastLayout = LayoutInflater.from(mContext).inflate(layoutId, null);
            // If the layout has no view named txtMessage, getId returns 0, msg is null and setText
            // below fails, so every custom layout must define that TextView.
            TextView msg = (TextView) toastLayout.findViewById(ResourceUtil.getId(mContext, "txtMessage"));
            if (isJumpWhenMore) {
                cancelToast();
            }

            // A toast from makeText is dropped so that a bare Toast is created to carry the custom
            // view.
            if (!isCustomToast && sToast != null) {
                sToast = null;
            }

            if (sToast == null) {
                sToast = new Toast(mContext);
            }

            msg.setText(message);
            sToast.setDuration(duration);
            sToast.setView(toastLayout);
            sToast.setGravity(gravity, xOffset, yOffset);
            sToast.show();
            isCustomToast = true;
        }
    }

    /**
     * Example: showShortToast("Hi", -1, 20, -1) shows at the global gravity, 20 px across and the
     * global yOffset.
     */
    private static void showToast(CharSequence message, int duration, int gravityParam, int xOffsetParam, int yOffsetParam) {
        if (isUseToast) {
            if (gravityParam == DEFAULT_PARAMETER) {
                gravityParam = gravity;
            }

            if (xOffsetParam == DEFAULT_PARAMETER) {
                xOffsetParam = xOffset;
            }

            if (yOffsetParam == DEFAULT_PARAMETER) {
                yOffsetParam = yOffset;
            }

            // The resolved per-call placement is passed on, so it still applies when a global
            // layout is set.
            if (layoutID != -1) {
                showToast(layoutID, message, duration, gravityParam, xOffsetParam, yOffsetParam);
            } else {
                if (isJumpWhenMore) {
                    cancelToast();
                }

                if (isCustomToast && sToast != null) {
                    sToast = null;
                }

                if (sToast == null) {
                    sToast = Toast.makeText(mContext, message, duration);
                }

                sToast.setText(message);
                sToast.setDuration(duration);
                sToast.setGravity(gravityParam, xOffsetParam, yOffsetParam);
                sToast.show();
                isCustomToast = false;
            }
        }
    }

    /**
     * Follows the same steps as the three-argument custom overload, after any -1 argument is
     * replaced by the global placement.
     */
    private static void showToast(int layoutId, CharSequence message, int duration, int gravityParam, int xOffsetParam, int yOffsetParam) {
        if (isUseToast) {
            if (gravityParam == DEFAULT_PARAMETER) {
                gravityParam = gravity;
            }

            if (xOffsetParam == DEFAULT_PARAMETER) {
                xOffsetParam = xOffset;
            }

            if (yOffsetParam == DEFAULT_PARAMETER) {
                yOffsetParam = yOffset;
            }

            View toastLayout = LayoutInflater.from(mContext).inflate(layoutId, null);
            TextView msg = (TextView) toastLayout.findViewById(ResourceUtil.getId(mContext, "txtMessage"));
            if (isJumpWhenMore) {
                cancelToast();
            }

            if (!isCustomToast && sToast != null) {
                sToast = null;
            }

            if (sToast == null) {
                sToast = new Toast(mContext);
            }

            msg.setText(message);
            sToast.setDuration(duration);
            sToast.setView(toastLayout);
            sToast.setGravity(gravityParam, xOffsetParam, yOffsetParam);
            sToast.show();
            isCustomToast = true;
        }
    }

    /**
     * Does nothing when no toast exists; otherwise the next show builds a new Toast, because
     * sToast is null.
     */
    public static void cancelToast() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }

    }
}
