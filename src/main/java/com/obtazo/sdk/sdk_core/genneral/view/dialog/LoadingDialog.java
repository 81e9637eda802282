/*
 * Shows a small square, semi-transparent loading box with a message and an image that spins
 * forever until the dialog is dismissed. The constructors only store the theme, text, image and
 * cancel flag. The layout, size and animation are built in onCreate, which runs when the dialog is
 * first shown.
 */
package com.obtazo.sdk.sdk_core.genneral.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;

public class LoadingDialog extends Dialog {
	private Context mContext;
	/**
	 * Applied in initView, so any setCancelable call made before the first show is replaced by
	 * this value.
	 */
	private boolean mCancelable = false;
	private String mMessage;
	private int mImageId;

	private RotateAnimation mRotateAnimation;

	public LoadingDialog(Context context, int theme, String msg, int imageId, boolean cancel) {
		super(context, theme);
        this.mContext = context;
        this.mMessage = msg;
        this.mImageId = imageId;
        this.mCancelable = cancel;
	}

	public LoadingDialog(Context context, String msg) {
		this(
			context,
			ResourceUtil.getStyleId(context,"w43_loading_dialog_theme"),
			msg,
			ResourceUtil.getDrawableId(context, "w43_ico_loading"),
			false
		);
	}

    public LoadingDialog(Context context, String msg, int imageId) {
        this(
            context,
            ResourceUtil.getStyleId(context,"w43_loading_dialog_theme"),
            msg,
                imageId,
            false
        );
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(ResourceUtil.getLayoutId(mContext,"w43_dialog_loading"));

		WindowManager manager = getWindow().getWindowManager();


		// 窗口的分辨率
		int width = manager.getDefaultDisplay().getWidth();
		int height = manager.getDefaultDisplay().getHeight();
		// The box side is based on the shorter screen edge so it fits in both orientations.
		int min = width < height ? width : height;
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The alpha applies to the whole window, including the text and image.
		lp.alpha = 0.6f;
		// 设置宽高
		lp.width = min / 3;
		lp.height = lp.width;
		getWindow().setAttributes(lp);

		setCancelable(mCancelable);

		TextView loading_text = (TextView) findViewById(ResourceUtil.getId(mContext, "w43_tv_loading"));
		ImageView loading_image = (ImageView) findViewById(ResourceUtil.getId(mContext, "w43_iv_loading"));

		loading_text.setText(mMessage);
		loading_image.setImageResource(mImageId);
		loading_image.measure(0, 0);
		
		// 动画效果
		mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setInterpolator(new LinearInterpolator());
		mRotateAnimation.setDuration(1000);
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		loading_image.startAnimation(mRotateAnimation);
	}

	public void setLoadingText(String msg) {
	}

	@Override
	public void dismiss() {
		// Stops the endless rotation before the window goes away; a dialog never shown has none.
		if (mRotateAnimation != null) {
			mRotateAnimation.cancel();
		}
		super.dismiss();
	}
}
