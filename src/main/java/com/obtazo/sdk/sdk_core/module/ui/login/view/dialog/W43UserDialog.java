/*
 * Hosts the login and register screens in one dialog. init finds the content views, and setupUI
 * registers them with the shared ViewStackManager. switchUI then pushes the first screen according
 * to loginType, so setType must be called before the dialog is created. When the layout includes
 * the mixed login view, only that view and fast login are used; otherwise the separate login,
 * phone login and register views are. A global layout listener on the decor view detects the soft
 * keyboard, notifies listeners and scrolls the content. onDismiss removes that listener and clears
 * the stack.
 */
package com.obtazo.sdk.sdk_core.module.ui.login.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.obtazo.sdk.sdk_core.genneral.base.BaseDialog;
import com.obtazo.sdk.sdk_core.genneral.base.IBasePresenter;
import com.obtazo.sdk.sdk_core.genneral.utils.DisplayUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.log.L;
import com.obtazo.sdk.sdk_core.module.ui.login.view.ViewStackManager;
import com.obtazo.sdk.sdk_core.module.ui.login.view.fragment.W43FastLoginView;
import com.obtazo.sdk.sdk_core.module.ui.login.view.fragment.W43LoginMixView;
import com.obtazo.sdk.sdk_core.module.ui.login.view.fragment.W43LoginView;
import com.obtazo.sdk.sdk_core.module.ui.login.view.fragment.W43PhoneLoginView;
import com.obtazo.sdk.sdk_core.module.ui.login.view.fragment.W43RegistrView;

import java.util.ArrayList;

/**
 * desc : 用户系统页面
 */

public class W43UserDialog extends BaseDialog {

    private ScrollView svRoot;
    private RelativeLayout w43FlLoginRoot;
    private W43FastLoginView w43FastLoginView;
    private W43LoginMixView w43LoginMixView;
    /**
     * Set in init from whether the layout has the mixed view; it decides which views get
     * registered and which one switchUI shows.
     */
    public boolean isLoginMix = false;
    private W43LoginView w43LoginView;
    private W43PhoneLoginView w43PhoneLoginView;
    private W43RegistrView w43RegistrView;
    /**
     * Set by callBackFinish just before it dismisses.
     */
    private boolean callBacked = false;


    /**
     * A value of 0 selects fast login; any other value is passed to the chosen view's switchUI.
     */
    private int loginType;
    private ViewStackManager viewStackManager;
    private boolean mIsSoftKeyboardShowing;
    private ArrayList<OnSoftKeyboardStateChangedListener> mKeyboardStateListeners;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutChangeListener;
    private int screenHeight;

    public W43UserDialog(Activity activity) {
        super(activity);
    }

    public void setType(int loginType){
        this.loginType = loginType;
    }

    @Override
    protected IBasePresenter obtainPresenter() {
        return null;
    }

    @Override
    protected String subOnViewStr() {
        return "w43_dialog_user";
    }

    @Override
    protected void subOnCreate() {
        init();
        //解决软键盘遮挡问题
        screenHeight = DisplayUtil.getScreenWidthAndHeight()[1];
        mIsSoftKeyboardShowing = false;
        mKeyboardStateListeners = new ArrayList<>();
        mLayoutChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                Window window = getWindow();
                View decorView = window.getDecorView();
                decorView.getWindowVisibleDisplayFrame(r);

                // Example: with a screen of 1920 px and a visible frame 1000 px tall, the diff is
                // 920, above the threshold of 640, so the keyboard counts as shown; with a frame
                // of 1800 px the diff is 120, so it does not.
                int heightDiff = screenHeight - (r.bottom - r.top);
                int threshold = screenHeight / 3; // 简单设定一个阈值用来判断当前界面键盘是否已弹出

                // 判断当前键盘状态是否与上次检测的一致
                boolean isShowing = heightDiff > threshold ? true : false;
                // Only a change of state notifies listeners and scrolls, so repeated layout passes
                // in the same state do nothing.
                if ((mIsSoftKeyboardShowing && !isShowing) ||
                        (!mIsSoftKeyboardShowing && isShowing)) {
                    mIsSoftKeyboardShowing = isShowing;

                    for (int index = 0; index < mKeyboardStateListeners.size(); index++) {
                        OnSoftKeyboardStateChangedListener listener
                                = mKeyboardStateListeners.get(index);
                        listener.OnSoftKeyboardStateChanged(mIsSoftKeyboardShowing,heightDiff);
                    }

                    // 键盘状态变化时滚动界面内容以确保输入框可见
                    scrollLayout();
                }
            }
        };
        // Stays registered on the decor view until onDismiss removes it.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mLayoutChangeListener);

        // Needs the views found by init and, through switchUI, the loginType set earlier.
        setupUI();

    }

    private void init() {
        svRoot = findViewById(ResourceUtil.getId(mActivity,"w43_sv_root"));
        w43FlLoginRoot = findViewById(ResourceUtil.getId(mActivity,"w43_login_root"));

        w43FastLoginView = findViewById(ResourceUtil.getId(mActivity,"w43_fast_login_view"));
        w43LoginMixView = findViewById(ResourceUtil.getId(mActivity, "w43_login_mix_view"));
        w43LoginView = findViewById(ResourceUtil.getId(mActivity,"w43_login_view"));
        w43PhoneLoginView = findViewById(ResourceUtil.getId(mActivity,"w43_phone_login_view"));
        w43RegistrView = findViewById(ResourceUtil.getId(mActivity,"w43_registr_view"));

        // A null result means this layout variant uses the separate login, phone login and
        // register views.
        isLoginMix=(w43LoginMixView!=null);
    }

    private void scrollLayout() {
        // Posted so that the scroll runs after the current layout pass. It scrolls down 100 dp
        // while the keyboard shows and back to the top when the keyboard hides.
        svRoot.post(new Runnable() {
            @Override
            public void run() {
                if (mIsSoftKeyboardShowing) {
                    svRoot.smoothScrollTo(0, DisplayUtil.dp2px(mActivity,100));
                } else {
                    svRoot.fullScroll(ScrollView.FOCUS_UP);
                }
            }
        });
    }

    private void setupUI(){

        // Returning true consumes the ScrollView's own touches, so the user can't drag it; only
        // scrollLayout moves it.
        svRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Lets the container's height follow whichever child view is showing.
        w43FlLoginRoot.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // ViewStackManager is a singleton; setActivity binds it to this dialog, and onDismiss
        // clears it.
        viewStackManager = ViewStackManager.getInstance();
        viewStackManager.setActivity(mActivity,this);
        // Fast login is registered for both layout variants.
        viewStackManager.addBackupView(w43FastLoginView);
        if(isLoginMix){
            viewStackManager.addBackupView(w43LoginMixView);
        }else {
            viewStackManager.addBackupView(w43LoginView);
            viewStackManager.addBackupView(w43PhoneLoginView);
            viewStackManager.addBackupView(w43RegistrView);
        }
        switchUI();
    }

    public void switchUI() {

        if(loginType==0){
            viewStackManager.addView(getW43FastLoginView());
        }else {
            if(isLoginMix){
                viewStackManager.addView(getW43LoginMixView(loginType));
            }else{
                viewStackManager.addView(getW43LoginView(loginType));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so Back never closes the dialog. With only one view
        // on the stack it does nothing; otherwise it pops the top view.
        if(ViewStackManager.isLastView()){
            if(w43FastLoginView.getVisibility() == View.VISIBLE){
                return;
            }
        }else{
            viewStackManager.removeTopView();
        }


    }

    public W43FastLoginView getW43FastLoginView(){
        return w43FastLoginView;
    }

    public W43LoginView getW43LoginView(int type){
        // Each getter that takes a type calls the view's switchUI before returning it, so pushing
        // the view shows the matching mode.
        w43LoginView.switchUI(type);
        return w43LoginView;
    }

    public W43LoginMixView getW43LoginMixView(int type){
        w43LoginMixView.switchUI(type);
        return w43LoginMixView;
    }

    public W43PhoneLoginView getW43PhoneLoginView(int type){
        w43PhoneLoginView.switchUI(type);
        return w43PhoneLoginView;
    }

    public W43RegistrView getW43QuickRegistrView(){
        return w43RegistrView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // API 16 and above use removeOnGlobalLayoutListener; older releases only have
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutChangeListener);
        } else {
            getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutChangeListener);
        }
        // Empties the shared singleton stack so that the next dialog starts with no views.
        viewStackManager.clear();
        L.d("destroy");
    }

    public interface OnSoftKeyboardStateChangedListener {
        /**
         * open_shown is the new keyboard state; heightDifference is the pixel gap worked out in
         * the layout listener.
         */
        void OnSoftKeyboardStateChanged(boolean open_shown, int heightDifference);
    }

    public void callBackFinish() {
        callBacked = true;
        dismiss();
    }
}
