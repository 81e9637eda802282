/*
 * Shows a dialog where the user enters a real name and ID card number and submits them through the
 * presenter, which calls onRealName on success to dismiss it. The type passed in picks the close
 * control: REALNAME_ACCOUNT and REALNAME_CP use the title's left button, any other value uses the
 * right one, and back triggers whichever is wired. Closing under REALNAME_ACCOUNT also opens the
 * account center. A global-layout listener estimates soft-keyboard visibility and scrolls the
 * touch-locked scroll view, as in the phone-binding dialog.
 */
package com.obtazo.sdk.sdk_core.module.ui.binding.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.obtazo.sdk.sdk_core.genneral.base.BaseDialog;
import com.obtazo.sdk.sdk_core.genneral.utils.DisplayUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.ValidatorUtil;
import com.obtazo.sdk.sdk_core.genneral.view.CustomEditText;
import com.obtazo.sdk.sdk_core.module.constant.W43Constant;
import com.obtazo.sdk.sdk_core.module.ui.binding.presenter.W43RealNamePresenter;
import com.obtazo.sdk.sdk_core.module.ui.binding.view.iview.IW43RealNameView;
import com.obtazo.sdk.sdk_core.module.ui.user.view.activity.W43AccountCenterActivity;

import java.util.ArrayList;

public class W43RealNameDialog extends BaseDialog<W43RealNamePresenter> implements IW43RealNameView, View.OnClickListener {
    private ScrollView svRoot;
    private CustomEditText etRealName;
    private CustomEditText etIdentityCard;
    private ImageView deleteRealName;
    private ImageView deleteIdentityCard;
    /**
     * Any value other than REALNAME_ACCOUNT or REALNAME_CP, including this initial -1, selects the
     * right-hand title button.
     */
    private int type = -1;

    public W43RealNameDialog(Activity context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    protected W43RealNamePresenter obtainPresenter() {
        return new W43RealNamePresenter(this);
    }

    @Override
    protected void subOnCreate() {
        init();

        screenHeight = DisplayUtil.getScreenWidthAndHeight()[1];
        mIsSoftKeyboardShowing = false;
        mKeyboardStateListeners = new ArrayList<>();
        mLayoutChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // Example: with screenHeight 1920 and a visible frame of 1100 px, keyboardHeight
                // is 820, which is above the 640 threshold, so the keyboard counts as shown.
                int keyboardHeight = screenHeight - (r.bottom - r.top);
                boolean isVisible = keyboardHeight > screenHeight / 3;
                // The listener reacts only when visibility flips, not on every layout pass.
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
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mLayoutChangeListener);

        setupUI();
    }

    private void init() {
        svRoot = findViewById(ResourceUtil.getId(mActivity, "w43_sv_root"));
        setTitleStr("实名认证");
        // Only one title button gets a listener, so onBackPressed must choose the same button with
        // the same test.
        if (type == W43Constant.REALNAME_ACCOUNT || type == W43Constant.REALNAME_CP) {
            setVisibilityLeft(View.VISIBLE);
            getLLTitleLeft().setOnClickListener(this);
        } else {
            setVisibilityRight(View.VISIBLE);
            getLlTitleRight().setOnClickListener(this);
        }
        etRealName = findViewById(ResourceUtil.getId(mActivity, "w43_et_real_name"));
        // Each field holds its own clear icon under the same id, so the lookup is scoped to that
        // field.
        deleteRealName = etRealName.findViewById(ResourceUtil.getId(mActivity, "w43_delete_text"));
        deleteRealName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etRealName.setContent("");
            }
        });
        etIdentityCard = findViewById(ResourceUtil.getId(mActivity, "w43_et_identity_card"));
        deleteIdentityCard = etIdentityCard.findViewById(ResourceUtil.getId(mActivity, "w43_delete_text"));
        deleteIdentityCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etIdentityCard.setContent("");
            }
        });
        findViewById(ResourceUtil.getId(mActivity, "w43_tv_confirm")).setOnClickListener(this);

        setCustomEditText(etRealName, "", "请输入姓名", true);
        setCustomEditText(etIdentityCard, "", "请输入身份证号码", true);
    }

    private boolean mIsSoftKeyboardShowing;
    private ArrayList<OnSoftKeyboardStateChangedListener> mKeyboardStateListeners;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutChangeListener;
    private int screenHeight;

    /**
     * Posted so the scroll runs after layout: 100 dp down while the keyboard shows, back to the
     * top when it hides.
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
        // Uses the same type test as init, so back clicks the button that has the listener.
        if (type == W43Constant.REALNAME_ACCOUNT || type == W43Constant.REALNAME_CP) {
            getLLTitleLeft().callOnClick();
        } else {
            getLlTitleRight().callOnClick();
        }
    }

    public interface OnSoftKeyboardStateChangedListener {
        void OnSoftKeyboardStateChanged(boolean isShown, int keyboardHeight);
    }

    @Override
    public void onRealName() {
        // Success only closes the dialog and, unlike a manual close under REALNAME_ACCOUNT, does
        // not open the account center.
        dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Either title button closes the dialog. Only REALNAME_ACCOUNT also opens the account
        // center with ROUND_ACC under "pos"; REALNAME_CP and other types simply dismiss.
        if (id == ResourceUtil.getId(mActivity, "w43_ll_title_left") | id == ResourceUtil.getId(mActivity, "w43_ll_title_right")) {
            if (type == W43Constant.REALNAME_ACCOUNT) {
                Intent intent = new Intent(mActivity, W43AccountCenterActivity.class);
                intent.putExtra("pos", W43Constant.ROUND_ACC);
                mActivity.startActivity(intent);
            }
            dismiss();
        }

        if (id == ResourceUtil.getId(mActivity, "w43_tv_confirm")) {
            String realName = etRealName.getContent();
            String idcard = etIdentityCard.getContent();
            // ValidatorUtil checks name and ID number together. If the check fails, no request is
            // sent.
            if (!ValidatorUtil.checkRealName(realName, idcard))
                return;
            presenter.realName(realName, idcard);

        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only delegates to BaseDialog, since this dialog has no countdown to cancel.
        super.onDismiss(dialog);
    }

    @Override
    protected String subOnViewStr() {
        return "w43_dialog_real_name";
    }
}
