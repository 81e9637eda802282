/*
 * Gives SDK activities a shared skeleton: a layout chosen by resource name, a presenter, a title
 * bar and a window narrower than the screen. onCreate registers the activity with ServerApi,
 * inflates the layout named by subOnViewStr, obtains the presenter, binds the title views, calls
 * subOnCreate, and only then sizes and places the window. onDestroy releases the presenter, hides
 * ServerApi's loading, posts a DestroyEvent with code 0 for fragments to react to, and removes the
 * activity from ServerApi.
 */
package com.obtazo.sdk.sdk_core.genneral.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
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
import com.obtazo.sdk.sdk_core.module.bean.DestroyEvent;
import com.obtazo.sdk.sdk_core.module.inner.ServerApi;
import com.obtazo.sdk.sdk_core.module.inner.info.AppInfo;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity<P extends IBasePresenter> extends AppCompatActivity {

    /**
     * Static, so it is shared by every subclass instance and holds the width from the last
     * onCreate; it is 0 until one runs.
     */
    private static int mWidth;
    private ImageView ivTitleLeft;
    private ImageView ivTitleRight;
    private TextView title;
    private LinearLayout llTitleLeft;
    private LinearLayout llTitleRight;
    public P presenter;
    /**
     * Read once in onCreate; after that only setGravityUpdate moves the window.
     */
    private int mGravity = Gravity.CENTER;
    private int mHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServerApi.getInstance().addActivity(this);
        View view = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, subOnViewStr()), null);
        setContentView(view);

        // Obtained before the title views are bound and before subOnCreate, so subOnCreate can
        // already use it.
        presenter = obtainPresenter();

        // The layout must hold views with these ids; if one is missing its field is null and the
        // matching setter throws.
        title = findViewById(ResourceUtil.getId(this, "w43_tv_title"));
        llTitleLeft = findViewById(ResourceUtil.getId(this, "w43_ll_title_left"));
        ivTitleLeft = findViewById(ResourceUtil.getId(this, "w43_iv_title_left"));
        llTitleRight = findViewById(ResourceUtil.getId(this, "w43_ll_title_right"));
        ivTitleRight = findViewById(ResourceUtil.getId(this, "w43_iv_title_right"));
        subOnCreate();

        Window mWindow = getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        int[] rs = DisplayUtil.getRealScreenWidthAndHeight();
        // Width is the shorter screen side minus twice the 10dp margin, so it is the same in
        // portrait and landscape; on a 1080 x 2340 screen where dp2px gives 30, it is 1080 - 60 =
        // 1020.
        mWidth = Math.min(rs[0], rs[1]) - DisplayUtil.dp2px(AppInfo.getInstance().getActivity(), 10) * 2;
        params.width = mWidth;
        // Read after subOnCreate, so a subclass may call setGravity there and still have it
        // applied.
        params.gravity = getGravity();
        mWindow.setAttributes(params);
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

    /**
     * Only stores the value; it takes effect solely if called before onCreate reads it.
     */
    public void setGravity(int mGravity) {
        this.mGravity = mGravity;
    }

    /**
     * Stores the gravity and pushes it to the window at once, for changes after onCreate.
     */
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroyPresenter();
            presenter = null;
        }
        ServerApi.getInstance().hideLoading();
        EventBus.getDefault().post(new DestroyEvent(0,"关闭"));
        ServerApi.getInstance().finishActivity(this);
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

    /**
     * Same as the icon variant but fills in starting text instead of an icon.
     */
    public void setCustomEditText(CustomEditText customEditText, String text, String hint, boolean isAppear) {
        customEditText.setText(text);
        customEditText.setHint(hint);
        customEditText.hideDelete();
        customEditText.setDeleteTextClosed(isAppear);
    }

    public void showToast(CharSequence msg) {
        ToastUtil.showShortToastSafe(msg);
    }

    public void showLongToast(CharSequence msg) {
        ToastUtil.showLongToastSafe(msg);
    }

}
