/*
 * Shows a dialog where the user enters a phone number and a captcha to bind the phone. Tapping the
 * get-code button checks the number, asks the presenter to send a captcha, and starts a 60-second
 * countdown that disables the button. The presenter then calls onSendCaptchaFailure to reset the
 * button, or onMobileBind after a successful bind. A global-layout listener estimates whether the
 * soft keyboard is open from the visible window frame and scrolls the touch-locked scroll view to
 * match. Back and a successful bind both trigger the title's left button, which opens the account
 * center and dismisses; dismissal cancels the countdown.
 */
package com.obtazo.sdk.sdk_core.module.ui.binding.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obtazo.sdk.sdk_core.genneral.base.BaseDialog;
import com.obtazo.sdk.sdk_core.genneral.utils.DisplayUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.ValidatorUtil;
import com.obtazo.sdk.sdk_core.genneral.view.CustomEditText;
import com.obtazo.sdk.sdk_core.module.constant.W43Constant;
import com.obtazo.sdk.sdk_core.module.ui.binding.presenter.W43BindingPhonePresenter;
import com.obtazo.sdk.sdk_core.module.ui.binding.view.iview.IW43BindingPhoneView;
import com.obtazo.sdk.sdk_core.module.ui.user.view.activity.W43AccountCenterActivity;

import java.util.ArrayList;

public class W43BindingPhoneDialog extends BaseDialog<W43BindingPhonePresenter> implements IW43BindingPhoneView, View.OnClickListener {
    private ScrollView svRoot;
    private CustomEditText etPhone;
    private CustomEditText etSendCode;
    private ImageView deletePhone;
    private ImageView deleteSendCode;
    private TextView tvGetCode;

    public W43BindingPhoneDialog(Activity context) {
        super(context);
    }

    @Override
    protected W43BindingPhonePresenter obtainPresenter() {
        return new W43BindingPhonePresenter(this);
    }

    @Override
    protected void subOnCreate() {
        init();

        // Screen height is read once from index 1 of DisplayUtil's result. The layout listener
        // compares each visible window frame against it.
        screenHeight = DisplayUtil.getScreenWidthAndHeight()[1];
        mIsSoftKeyboardShowing = false;
        mKeyboardStateListeners = new ArrayList<>();
        mLayoutChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // The keyboard counts as shown when the gap exceeds a third of the screen.
                // Example: with screenHeight 1920 and a visible frame of 1100 px, keyboardHeight
                // is 820, which is above 640, so isVisible is true. A small gap such as 100 px
                // stays below the threshold.
                int keyboardHeight = screenHeight - (r.bottom - r.top);
                boolean isVisible = keyboardHeight > screenHeight / 3;
                // Listeners and scrolling react only when visibility flips, not on every layout
                // pass.
                if ((mIsSoftKeyboardShowing && !isVisible) || (!mIsSoftKeyboardShowing && isVisible)) {
                    mIsSoftKeyboardShowing = isVisible;
                    for (int i = 0; i < mKeyboardStateListeners.size(); i++) {
                        OnSoftKeyboardStateChangedListener listener = mKeyboardStateListeners.get(i);
                        listener.OnSoftKeyboardStateChanged(mIsSoftKeyboardShowing, keyboardHeight);
                    }
                    scrollLayout();
                }
            }
        };
        // Registered on the decor view's tree, so it runs on each global layout of the dialog
        // window.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mLayoutChangeListener);

        setupUI();
    }

    private void init() {
        svRoot = findViewById(ResourceUtil.getId(mActivity, "w43_sv_root"));
        setTitleStr("绑定手机");
        setVisibilityLeft(View.VISIBLE);
        getLLTitleLeft().setOnClickListener(this);

        etPhone = findViewById(ResourceUtil.getId(mActivity, "w43_et_phone"));
        etSendCode = findViewById(ResourceUtil.getId(mActivity, "w43_et_send_code"));
        etPhone.setInputType(EditorInfo.TYPE_CLASS_PHONE);
        etSendCode.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        // Restricts captcha input to ASCII letters and digits.
        etSendCode.setKeyListener("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
        // Each CustomEditText holds its own clear icon under the same id, so the lookup is scoped
        // to that field rather than to the whole dialog.
        deletePhone = etPhone.findViewById(ResourceUtil.getId(mActivity, "w43_delete_text"));
        deletePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPhone.setContent("");
            }
        });
        deleteSendCode = etSendCode.findViewById(ResourceUtil.getId(mActivity, "w43_delete_text"));
        deleteSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSendCode.setContent("");
            }
        });
        // The get-code button is found inside the phone field's view, not the dialog root.
        tvGetCode = etPhone.findViewById(ResourceUtil.getId(mActivity, "w43_tv_btn"));
        tvGetCode.setText("获取验证码");
        tvGetCode.setVisibility(View.VISIBLE);
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = etPhone.getContent();
                // An invalid number stops here, so no request is sent and the countdown does not
                // start.
                if (!ValidatorUtil.checkPhone(mobile))
                    return;
                presenter.sendCaptcha(mobile, "binding");
                // The countdown starts immediately, before the captcha result arrives.
                // onSendCaptchaFailure undoes it if the request fails.
                second = 60;
                tvGetCode.setEnabled(false);
                tvGetCode.setText("等待" + second + "s");
                tvGetCode.setTextColor(Color.parseColor("#F44336"));
                startCodeTimer();
            }
        });
        findViewById(ResourceUtil.getId(mActivity, "w43_tv_confirm")).setOnClickListener(this);

        setCustomEditText(etPhone, "", "请输入手机号", true);
        setCustomEditText(etSendCode, "", "请输入验证码", true);
    }

    private boolean mIsSoftKeyboardShowing;
    private ArrayList<OnSoftKeyboardStateChangedListener> mKeyboardStateListeners;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutChangeListener;
    private int screenHeight;

    /**
     * The scroll is posted to svRoot, so it runs after the current layout pass. With the keyboard
     * shown, the content moves 100 dp down; with it hidden, the content returns to the top.
     */
    private void scrollLayout() {
        svRoot.post(new Runnable() {
            public void run() {
                if (mIsSoftKeyboardShowing) {
                    svRoot.smoothScrollTo(0, DisplayUtil.dp2px(mActivity, 100));
                } else {
                    svRoot.fullScroll(ScrollView.FOCUS_UP);
                }
            }
        });
    }

    /**
     * User touches are blocked, but the programmatic scrolls from scrollLayout still move the
     * view.
     */
    private void setupUI() {
        // Consume all touches so the scroll view cannot be dragged by the user
        svRoot.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does the same as tapping the title's left button.
        getLLTitleLeft().callOnClick();
    }

    public interface OnSoftKeyboardStateChangedListener {
        void OnSoftKeyboardStateChanged(boolean isShown, int keyboardHeight);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops the countdown when the dialog goes away, so the timer no longer updates the
        // button.
        cancle();
    }

    private CountDownTimer timer;
    private int second;

    /**
     * The timer is created once and then reused, and cancle nulls it so the next request builds a
     * new one. Each tick lowers second from the 60 set by the click handler. For example, the
     * click shows 等待60s and the first tick shows 等待59s.
     */
    private void startCodeTimer() {
        if (timer == null) {
            timer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    second--;
                    tvGetCode.setText("等待" + second + "s");
                }

                @Override
                public void onFinish() {
                    tvGetCode.setEnabled(true);
                    tvGetCode.setText("发送验证码");
                    tvGetCode.setTextColor(Color.parseColor("#333333"));
                }
            };
        }
        timer.start();
    }

    /**
     * Stops and drops the timer, then restores the button's enabled state, idle label and color.
     * The timer step is skipped when no timer exists, and the button step is skipped if init has
     * not run.
     */
    public void cancle() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (tvGetCode != null) {
            tvGetCode.setEnabled(true);
            tvGetCode.setText("发送验证码");
            tvGetCode.setTextColor(Color.parseColor("#333333"));
        }
    }

    @Override
    public void onSendCaptchaFailure() {
        cancle();
    }

    @Override
    public void onMobileBind() {
        // A successful bind triggers the title's left button, so the dialog closes the same way as
        // a manual close.
        getLLTitleLeft().callOnClick();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Closing opens the account center with ROUND_ACC under the "pos" extra, then dismisses
        // this dialog.
        if (id == ResourceUtil.getId(mActivity, "w43_ll_title_left")) {
            Intent intent = new Intent(mActivity, W43AccountCenterActivity.class);
            intent.putExtra("pos", W43Constant.ROUND_ACC);
            mActivity.startActivity(intent);

            dismiss();
        }

        if (id == ResourceUtil.getId(mActivity, "w43_tv_confirm")) {
            String mobile = etPhone.getContent();
            String captcha = etSendCode.getContent();
            // ValidatorUtil checks both values together before the bind request. If the check
            // fails, nothing is sent.
            if (!ValidatorUtil.checkBindingPhone(mobile, captcha))
                return;
            presenter.mobileBind(mobile, captcha);
        }
    }

    @Override
    protected String subOnViewStr() {
        return "w43_dialog_binding_phone";
    }
}
