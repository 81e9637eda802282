/*
 * A GridView that measures to the full height of all its rows instead of scrolling, for parents
 * that lay out their whole content.
 */
package com.obtazo.sdk.sdk_core.genneral.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 按全部内容测量高度的GridView
 *
 */

public class LabelGridView extends GridView {

    public LabelGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so MAX_VALUE >> 2 is the largest size
        // that fits. Using it with AT_MOST lets every row count toward the height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
