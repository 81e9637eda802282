/*
 * Each call returns a new AnimationSet, so one set is never shared between two views.
 */
package com.obtazo.sdk.sdk_core.genneral.utils;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * 弹窗进出动画：由中心缩放并淡入 / 缩小并淡出。
 */
public class AnimationLoader {

    private AnimationLoader() {
    }

    public static AnimationSet getInAnimation(Context context) {
        return build(0.6f, 1.0f, 0.0f, 1.0f, 300);
    }

    public static AnimationSet getOutAnimation(Context context) {
        return build(1.0f, 0.6f, 1.0f, 0.0f, 200);
    }

    /**
     * Scale and alpha share the set's interpolator and duration. Pivots at 0.5 of the view's own
     * size keep the scaling centred. fillAfter keeps the end state, so after the out animation the
     * view stays transparent at 60% scale until something resets it.
     */
    private static AnimationSet build(float fromScale, float toScale, float fromAlpha, float toAlpha, long duration) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(fromScale, toScale, fromScale, toScale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
        set.setDuration(duration);
        set.setFillAfter(true);
        return set;
    }
}
