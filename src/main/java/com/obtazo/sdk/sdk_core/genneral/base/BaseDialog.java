/*
 * Gives SDK dialogs the same skeleton as BaseActivity: a layout named by subOnViewStr, a
 * presenter, title views and a sized window, with the dialog acting as its own dismiss and key
 * listener. The constructor picks theme, size and cancel rules; onCreate inflates the layout,
 * obtains the presenter, binds the title views, calls subOnCreate and then writes width, height
 * and gravity into the window attributes. Dismissing releases the presenter and hides the loading
 * that goes through the ServerApi singleton.
 */
package com.obtazo.sdk.sdk_core.genneral.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtazo.sdk.sdk_core.genneral.utils.DisplayUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.ToastUtil;
import com.obtazo.sdk.sdk_core.genneral.view.CustomEditText;
import com.obtazo.sdk.sdk_core.genneral.view.dialog.LoadingDialog;
import com.obtazo.sdk.sdk_core.module.inner.ServerApi;

public abstract class BaseDialog<P extends IBasePresenter> extends Dialog implements DialogInterface.OnDismissListener, DialogInterface.OnKeyListener {

    /**
     * Static like BaseActivity's, so each constructor that sets it overwrites the value seen by
     * every dialog and by getLayoutWidth; the full-screen constructor leaves it as it was.
     */
    private static int mWidth;
    private ImageView ivTitleLeft;
    private ImageView ivTitleRight;
    private TextView title;
    private LinearLayout llTitleLeft;
    private LinearLayout llTitleRight;
    public P presenter;
    private int mGravity = Gravity.CENTER;
    public Activity mActivity;
    private LoadingDialog loadingDialog;
    private boolean mFullScreen = false;
    /**
     * WRAP_CONTENT from the default and themed constructors; ignored when mFullScreen is true.
     */
    private int mHeight;

    @SuppressLint("NewApi")
    public BaseDialog(Activity activity) {
        super(activity, ResourceUtil.getStyleId(activity, "w43_dialog_theme"));
        // This constructor and the themed one block both back-key cancel and outside-touch cancel;
        // the sized constructor sets neither, and the full-screen one only the touch rule.
        setCanceledOnTouchOutside(false);
        this.mActivity = activity;
        this.setCancelable(false);
        int[] rs = DisplayUtil.getRealScreenWidthAndHeight();
        // Shorter screen side minus 10dp on each side; the themed constructor uses 20dp, so with
        // dp2px giving 30 and 60 a 1080-pixel side yields 1020 and 960.
        mWidth = Math.min(rs[0], rs[1]) - DisplayUtil.dp2px(mActivity, 10) * 2;
        mHeight = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public BaseDialog(Activity activity, int width, int height) {
        super(activity, ResourceUtil.getStyleId(activity, "w43_dialog_theme"));
        this.mActivity = activity;
        // Both values go straight into the window attributes, so pixels, WRAP_CONTENT or
        // MATCH_PARENT are accepted.
        mWidth = width;
        mHeight = height;
    }

    public BaseDialog(Activity activity, int theme) {
        super(activity, theme);
        setCanceledOnTouchOutside(false);
        this.mActivity = activity;
        this.setCancelable(false);
        int[] rs = DisplayUtil.getRealScreenWidthAndHeight();
        mWidth = Math.min(rs[0], rs[1]) - DisplayUtil.dp2px(mActivity, 20) * 2;
        mHeight = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public BaseDialog(Activity activity, boolean fullScreen) {
        super(activity, ResourceUtil.getStyleId(activity, "w43_fullscreen_dialog_theme"));
        setCanceledOnTouchOutside(false);
        this.mActivity = activity;
        // mWidth and mHeight are left alone here, since onCreate uses MATCH_PARENT for both when
        // mFullScreen is true.
        mFullScreen = fullScreen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity, not the dialog's own context, is used to inflate and to look up resource
        // ids.
        View view = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, subOnViewStr()), null);
        setContentView(view);

        presenter = obtainPresenter();

        title = findViewById(ResourceUtil.getId(mActivity, "w43_tv_title"));
        llTitleLeft = findViewById(ResourceUtil.getId(mActivity, "w43_ll_title_left"));
        ivTitleLeft = findViewById(ResourceUtil.getId(mActivity, "w43_iv_title_left"));
        llTitleRight = findViewById(ResourceUtil.getId(mActivity, "w43_ll_title_right"));
        ivTitleRight = findViewById(ResourceUtil.getId(mActivity, "w43_iv_title_right"));
        subOnCreate();

        Window mWindow = getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        // Full screen wins over any stored size; otherwise the constructor's mWidth and mHeight
        // apply.
        if (mFullScreen) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            params.width = mWidth;
            params.height = mHeight;
        }
        // Read after subOnCreate, so setGravity called there still applies; later changes need
        // setGravityUpdate.
        params.gravity = getGravity();
        // The dialog registers itself; a caller that sets another dismiss listener replaces this
        // one, and the presenter is then not released on dismiss.
        setOnDismissListener(this);
        setOnKeyListener(this);
    }

    protected abstract void subOnCreate();

    protected abstract String subOnViewStr();

    protected abstract P obtainPresenter();

    public void setTitleStr(CharSequence charSequence) {
        title.setText(charSequence);
    }

    public LinearLayout getLLTitleLeft() {
        return llTitleLeft;
    }

    public LinearLayout getLlTitleRight() {
        return llTitleRight;
    }

    public void setVisibilityLeft(int visibility) {
        ivTitleLeft.setVisibility(visibility);
    }

    public void setVisibilityRight(int visibility) {
        ivTitleRight.setVisibility(visibility);
    }

    public int getGravity() {
        return mGravity;
    }

    public void setGravity(int mGravity) {
        this.mGravity = mGravity;
    }

    public void setGravityUpdate(int mGravity) {
        this.mGravity = mGravity;
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = getGravity();
        window.setAttributes(params);
    }

    public static int getLayoutWidth() {
        return mWidth;
    }

    protected void setDismiss() {
        dismiss();
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Nulling the presenter means a repeated dismiss does not destroy it twice.
        if (presenter != null) {
            presenter.onDestroyPresenter();
            presenter = null;
        }
        hideLoading();
    }

    /**
     * 设置自定义编辑框(例如：用户，密码一类.带有清除相关文本按钮的编辑框)
     *
     * @param customEditText 编辑框
     */
    public void setCustomEditText(CustomEditText customEditText, int iconId, String hint, boolean isAppear) {
        customEditText.setIcon(iconId);
        customEditText.setHint(hint);
        customEditText.hideDelete();
        customEditText.setDeleteTextClosed(isAppear);
    }

    public void setCustomEditText(CustomEditText customEditText, String text, String hint, boolean isAppear) {
        customEditText.setText(text);
        customEditText.setHint(hint);
        customEditText.hideDelete();
        customEditText.setDeleteTextClosed(isAppear);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false leaves every key to default handling; a subclass must override this to
        // consume a key.
        return false;
    }


    /**
     * loading
     */

    public void showLoading() {
        // Goes through the ServerApi singleton, the same loader BaseActivity hides in onDestroy.
        ServerApi.getInstance().showLoading();
    }

    public void hideLoading() {
        ServerApi.getInstance().hideLoading();
    }

    public void showToast(CharSequence msg) {
        ToastUtil.showShortToastSafe(msg);
    }

    public void showLongToast(CharSequence msg) {
        ToastUtil.showLongToastSafe(msg);
    }

}
