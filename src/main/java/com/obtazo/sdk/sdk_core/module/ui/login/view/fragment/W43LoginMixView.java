/*
 * Combines phone code login, account and password login and quick registration in one panel,
 * switched by a bottom RadioGroup that sets type to 1, 2 or 3. Each switch changes input rules,
 * hints, visible buttons and the history icon, and restores text cached for that mode. The confirm
 * button checks input with ValidatorUtil and passes it to the presenter, which reports back
 * through onRegister, onLogin and onSendCaptchaFailure. These methods finish the W43UserDialog
 * held by ViewStackManager and then drop the presenter. Saved accounts from SpHelperUtil feed a
 * dropdown popup and an auto-fill, and a 60 second countdown controls the code button.
 */
package com.obtazo.sdk.sdk_core.module.ui.login.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obtazo.sdk.sdk_core.genneral.http.retrofit.HttpConstant;
import com.obtazo.sdk.sdk_core.genneral.utils.DisplayUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.RandomUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.ValidatorUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.sp.SpHelperUtil;
import com.obtazo.sdk.sdk_core.genneral.view.CustomEditText;
import com.obtazo.sdk.sdk_core.module.inner.ServerApi;
import com.obtazo.sdk.sdk_core.module.inner.info.AppInfo;
import com.obtazo.sdk.sdk_core.module.inner.info.LoginControlInfo;
import com.obtazo.sdk.sdk_core.module.ui.login.adapter.W43OptionsAdapter;
import com.obtazo.sdk.sdk_core.module.ui.login.presenter.W43LoginMixPresenter;
import com.obtazo.sdk.sdk_core.module.ui.login.view.ViewStackManager;
import com.obtazo.sdk.sdk_core.module.ui.login.view.dialog.SaveUpAcctDialog;
import com.obtazo.sdk.sdk_core.module.ui.login.view.dialog.W43UserAgreeDialog;
import com.obtazo.sdk.sdk_core.module.ui.login.view.dialog.W43UserDialog;
import com.obtazo.sdk.sdk_core.module.ui.login.view.fragment.iview.IW43LoginMixView;
import com.obtazo.sdk.sdk_core.module.ui.user.view.activity.W43ForgotPwdActivity;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 手机登录 + 账号登录 + 快速注册
 **/
public class W43LoginMixView extends FrameLayout implements View.OnClickListener, PopupWindow.OnDismissListener,
        IW43LoginMixView {
    /**
     * context
     */
    private Context mContext;
    /**
     * 模式切换
     */
    private RadioGroup mBottomRg;
    /**
     * The change listener maps these buttons in order to type 1 (phone), 2 (account) and 3 (quick
     * register).
     */
    private RadioButton mBottomRbtn1, mBottomRbtn2, mBottomRbtn3;
    /**
     * 账号
     */
    private CustomEditText etAccount;
    /**
     * 密码
     */
    private CustomEditText etPwd;
    /**
     * Eye toggle that sits inside the etPwd layout; its checked state is passed straight to
     * etPwd.setContentToPwd.
     */
    private CheckBox cbPassword;
    /**
     * Both CustomEditTexts contain a view with the id w43_delete_text, so each lookup is scoped to
     * its own parent to get two separate buttons.
     */
    private ImageView deleteAccount;
    private ImageView deletePwd;
    /**
     * 获取验证码
     */
    private TextView tvGetCode;
    /**
     * 协议
     */
    private LinearLayout llAgree;
    private TextView tvAgree;
    private TextView tvAgreeSelect;
    /**
     * 账号选择
     */
    private PopupWindow selectPopupWindow;
    /**
     * Built again, with a new popup, every time the history dropdown opens.
     */
    private W43OptionsAdapter optionsAdapter;
    private ImageView historyAccount;
    /**
     * Replaced by a fresh read of saved accounts each time the popup is built; its length sets the
     * popup height.
     */
    private JSONArray datas = new JSONArray();
    /**
     * presenter
     */
    private W43LoginMixPresenter presenter;
    /**
     * data
     */
    private int type = -1;
    /**
     * Text cached per mode by the text listeners added in setVisibility: only types 1 and 2 are
     * cached, so random quick register values never overwrite them. They are put back into the
     * fields when the user switches to that mode.
     */
    private String bufAccAccount, bufAccPwd;
    private String bufPhoneAccount, bufPhonePwd;
    /**
     * Toggled by tvAgreeSelect and passed to both validators; it starts unchecked, so agreement
     * must be ticked by hand.
     */
    private boolean isAgree = false;
    private ViewStackManager viewStackManager;

    /* 验证码倒计时秒数 */
    private int second;
    /* 倒计时 */
    private CountDownTimer timer;
    /* 弹框宽度 */
    private int pwidth;

    /**
     * The one and two argument constructors chain to the three argument one, so setupUI runs once
     * and mContext is already set before the repeated assignments.
     */
    public W43LoginMixView(Context context) {
        this(context, null);
        mContext = context;
    }

    public W43LoginMixView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public W43LoginMixView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setupUI();
    }

    private void setupUI() {
        // If the layout is not found this returns before init, and every view field stays null.
        if (ResourceUtil.getLayoutId(mContext, "w43_view_login_mix") == 0) {
            return;
        }
        LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(mContext, "w43_view_login_mix"), this);
        // Only this method creates the presenter; onDestroyPresenter later clears it and nothing
        // creates it again.
        if (presenter == null) {
            presenter = new W43LoginMixPresenter(this);
        }
        viewStackManager = ViewStackManager.getInstance();
        // 初始化控件
        init();
    }

    private void init() {
        // title
        TextView tvTitle = (TextView) findViewById(ResourceUtil.getId(mContext, "w43_tv_title"));
        // The title shows the app name from AppInfo, not a fixed string.
        tvTitle.setText(AppInfo.getInstance().getAppName());
        // 协议
        llAgree = (LinearLayout) findViewById(ResourceUtil.getId(mContext, "w43_ll_agree"));
        tvAgreeSelect = (TextView) findViewById(ResourceUtil.getId(mContext, "w43_tv_agree_select"));
        tvAgree = (TextView) findViewById(ResourceUtil.getId(mContext, "w43_tv_agree"));
        // Each click flips isAgree and swaps the icon to match, so the icon always shows the flag
        // that the validators will read.
        tvAgreeSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAgree) {
                    isAgree = false;
                    tvAgreeSelect.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "w43_ico_unselect")), null, null, null);
                } else {
                    isAgree = true;
                    tvAgreeSelect.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "w43_ico_select")), null, null, null);
                }
            }
        });
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the agreement page at REGIST_AGREE_URL on the host activity from AppInfo,
                // not on this view's context.
                new W43UserAgreeDialog(AppInfo.getInstance().getActivity(), HttpConstant.REGIST_AGREE_URL).show();
            }
        });
        // 确认登录
        TextView tvConfirm = (TextView) findViewById(ResourceUtil.getId(mContext, "w43_tv_confirm"));
        tvConfirm.setOnClickListener(this);
        // account
        etAccount = (CustomEditText) findViewById(ResourceUtil.getId(mContext, "w43_et_account"));
        etPwd = (CustomEditText) findViewById(ResourceUtil.getId(mContext, "w43_et_pwd"));
        // eyeCheckBox
        cbPassword = (CheckBox) etPwd.findViewById(ResourceUtil.getId(mContext, "w43_et_eye"));
        cbPassword.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                etPwd.setContentToPwd(cbPassword.isChecked());
            }
        });
        // delete
        deleteAccount = (ImageView) etAccount.findViewById(ResourceUtil.getId(mContext, "w43_delete_text"));
        deleteAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /* 清空 */
                etAccount.setContent("");
            }
        });
        deletePwd = (ImageView) etPwd.findViewById(ResourceUtil.getId(mContext, "w43_delete_text"));
        deletePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etPwd.setContent("");
            }
        });
        // forgot pwd
        TextView tvForgotPwd = (TextView) etPwd.findViewById(ResourceUtil.getId(mContext, "w43_tv_btn"));
        tvForgotPwd.setText("忘记密码");
        tvForgotPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent is built with the AppInfo activity but started through mContext.
                mContext.startActivity(new Intent(AppInfo.getInstance().getActivity(), W43ForgotPwdActivity.class));
            }
        });
        // send code
        tvGetCode = (TextView) etAccount.findViewById(ResourceUtil.getId(mContext, "w43_tv_btn"));
        tvGetCode.setText("获取验证码");
        tvGetCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断手机号是否有效
                String phone = etAccount.getContent();
                // Only a phone number that passes ValidatorUtil.checkPhone sends a request and
                // starts the countdown; any other input is silently ignored here.
                if (ValidatorUtil.checkPhone(phone)) {
                    // 获取验证码
                    presenter.sendCaptcha(phone, "auth");
                    // 获取验证码状态
                    second = 60;
                    tvGetCode.setEnabled(false);
                    tvGetCode.setText("等待60s");
                    tvGetCode.setTextColor(Color.parseColor("#F44336"));
                    startCodeTimer();
                }
            }
        });

        // mode cut
        mBottomRg = (RadioGroup) findViewById(ResourceUtil.getId(mContext, "w43_bottom_rg"));
        mBottomRbtn1 = (RadioButton) findViewById(ResourceUtil.getId(mContext, "w43_bottom_rbtn1"));
        mBottomRbtn2 = (RadioButton) findViewById(ResourceUtil.getId(mContext, "w43_bottom_rbtn2"));
        mBottomRbtn3 = (RadioButton) findViewById(ResourceUtil.getId(mContext, "w43_bottom_rbtn3"));
        mBottomRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch sets type first. historyAccountState and the text listeners read
                // type, so text written back by setContent is cached under the new mode rather
                // than the old one.
                if (checkedId == mBottomRbtn1.getId()) {
                    type = 1; /* 手机登录 */
                    // 显示协议
                    llAgree.setVisibility(View.VISIBLE);
                    // 填充值
                    etAccount.setContent(bufPhoneAccount);
                    etPwd.setContent(bufPhonePwd);
                    // 手机登录UI切换
                    etAccount.setInputType(InputType.TYPE_CLASS_PHONE);
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT);
                    // Restricts typed characters to ASCII digits, letters, '@' and '.'.
                    etPwd.setKeyListener("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@.");
                    // Phone mode hides the eye box and passes true, the same value quick register
                    // passes with the eye checked, so the code field has no show or hide toggle.
                    etPwd.hideIEyeCheckBox();
                    etPwd.setContentToPwd(true);
                    tvGetCode.setVisibility(View.VISIBLE);
                    tvForgotPwd.setVisibility(View.GONE);
                    // 弹框默认提示语
                    getUserDialog().setCustomEditText(etAccount, "", "请输入手机号", true);
                    getUserDialog().setCustomEditText(etPwd, "", "请输入验证码", true);
                    // 历史账号
                    historyAccountState(false);
                } else if (checkedId == mBottomRbtn2.getId()) {
                    type = 2; /* 普通登录 */
                    // 隐藏协议
                    llAgree.setVisibility(View.INVISIBLE);
                    // 填充值
                    etAccount.setContent(bufAccAccount);
                    etPwd.setContent(bufAccPwd);
                    // 账号登录UI切换
                    etAccount.setInputType(InputType.TYPE_CLASS_TEXT);
                    etAccount.setKeyListener("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@.");
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT);
                    etPwd.setKeyListener("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@.");
                    etPwd.showEyeCheckBox();
                    // Account mode always starts with the eye unchecked, and the same false goes
                    // to setContentToPwd so the box and the field agree.
                    cbPassword.setChecked(false);
                    etPwd.setContentToPwd(cbPassword.isChecked());

                    tvGetCode.setVisibility(View.GONE);
                    tvForgotPwd.setVisibility(View.VISIBLE);
                    // 弹框默认提示语
                    getUserDialog().setCustomEditText(etAccount, "", "请输入账号", true);
                    getUserDialog().setCustomEditText(etPwd, "", "请输入密码", true);
                    // 历史账号
                    historyAccountState(false);
                } else if (checkedId == mBottomRbtn3.getId()) {
                    type = 3; /* 快速注册 */
                    // 显示协议
                    llAgree.setVisibility(View.VISIBLE);
                    // 填充值
                    etAccount.setContent(RandomUtil.getRandomLowerCaseLetters(2) + RandomUtil.getRandomNumbers(6));
                    etPwd.setContent(RandomUtil.getRandomNumbersAndLetters(6));
                    // 快速注册UI切换
                    etAccount.setInputType(InputType.TYPE_CLASS_TEXT);
                    etAccount.setKeyListener("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@.");
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT);
                    etPwd.setKeyListener("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@.");
                    etPwd.showEyeCheckBox();
                    // The eye starts checked here, and that true is passed on so the field matches
                    // the box.
                    cbPassword.setChecked(true);
                    etPwd.setContentToPwd(cbPassword.isChecked());

                    tvGetCode.setVisibility(View.GONE);
                    tvForgotPwd.setVisibility(View.GONE);
                    // 弹框默认提示语
                    getUserDialog().setCustomEditText(etAccount, "", "请输入账号", true);
                    getUserDialog().setCustomEditText(etPwd, "", "请输入密码", true);
                    // 历史账号
                    historyAccountState(false);
                }
            }
        });

        // 历史账号
        historyAccount = (ImageView) findViewById(ResourceUtil.getId(mContext, "w43_et_history"));
        // The same icon has a different job per mode: type 2 opens the saved account dropdown and
        // type 3 generates a new random account and password. In type 1 historyAccountState hides
        // it.
        historyAccount.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (type == 2) {
                    // 历史账号弹框
                    initWedget();
                }
                // 随机账号密码
                if (type == 3) {
                    etAccount.setContent(RandomUtil.getRandomLowerCaseLetters(2) + RandomUtil.getRandomNumbers(6));
                    etPwd.setContent(RandomUtil.getRandomNumbersAndLetters(6));
                }
            }
        });
    }

    /**
     * 切换状态
     */
    public void switchUI(int type) {
        // RadioGroup.check fires the change listener only when the checked id actually changes, so
        // asking for the current mode does not reset the fields. Values other than 1 to 3 are
        // ignored.
        if (type == 1) {
            mBottomRg.check(mBottomRbtn1.getId());
        } else if (type == 2) {
            mBottomRg.check(mBottomRbtn2.getId());
        } else if (type == 3) {
            mBottomRg.check(mBottomRbtn3.getId());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 账号选择

    /**
     * 初始化选择
     */
    private void initWedget() {
        // The popup takes the account field's width; if this runs before layout, the width is 0.
        pwidth = etAccount.getWidth();
        initPopuWindow();
    }

    /**
     * 初始化弹框
     */
    private void initPopuWindow() {
        // Saved accounts are read again here, so entries saved since the last opening appear.
        datas = SpHelperUtil.obtainAcctPwd();
        View mView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "w43_option"),
                null);
        ListView listView = (ListView) mView.findViewById(ResourceUtil.getId(mContext, "w43_lv"));
        listView.setVerticalScrollBarEnabled(false);///隐藏滑动条
        listView.setFastScrollEnabled(false);
        /* 选择listener */
        optionsAdapter = new W43OptionsAdapter(mContext, datas, new W43OptionsAdapter.OptionsSelectedListener() {
            @Override
            public void changeCallBack(int position, int action) {
                // Action 0 fills both fields from the entry at that position, read again from
                // storage rather than from datas. Any other action skips the fill but still
                // refreshes the icon and closes the popup.
                if (action == 0) {
                    try {
                        JSONArray mCacheResult = SpHelperUtil.obtainAcctPwd();
                        etAccount.setContent(mCacheResult.getJSONObject(position).optString("account"));
                        etPwd.setContent(mCacheResult.getJSONObject(position).optString("password"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Run after every action so the icon hides if the saved list is now empty.
                historyAccountState(false);
                popDismiss();
            }
        });
        listView.setAdapter(optionsAdapter);
        // 40dp per entry, capped at three rows: 2 entries give 80dp, 5 entries give 120dp with
        // scrolling, and 0 entries give a height of 0.
        float height = DisplayUtil.applyDimension(TypedValue.COMPLEX_UNIT_DIP, datas.length() < 3 ? 40 * datas.length() :
                120, mContext.getResources().getDisplayMetrics());
        // A focusable popup takes key and touch focus while it is shown.
        selectPopupWindow = new PopupWindow(mView, pwidth, (int) height, true);
        selectPopupWindow.setOutsideTouchable(true);
        selectPopupWindow.setOnDismissListener(this);
        // A non-null background lets outside touches dismiss the popup on older platform versions,
        // which then calls onDismiss.
        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The -1 vertical offset overlaps the account field by one pixel.
        selectPopupWindow.showAsDropDown(etAccount, 0, -1);
        // The field shows an up arrow while the list is open; onDismiss puts the down arrow back.
        etAccount.setHistoryImage(ResourceUtil.getDrawableId(mContext, "w43_ico_up"));
    }

    @SuppressLint("NewApi")
    public void popDismiss() {
        if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
            selectPopupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal, including outside touches and popDismiss after a selection.
        etAccount.setHistoryImage(ResourceUtil.getDrawableId(mContext, "w43_ico_down"));
    }

    /**
     * 账号状态
     */
    public void historyAccountState(boolean isAuto) {
        // Type 1 hides the icon and type 3 shows the refresh icon. Every other type, including -1
        // before any mode is picked, shows the dropdown arrow, unless no accounts are saved, in
        // which case it is hidden.
        if (type == 1) /* 手机登陆 */ {
            historyAccount.setVisibility(View.GONE);
        } else if (type == 3) /* 快速注册 */ {
            historyAccount.setVisibility(View.VISIBLE);
            historyAccount.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "w43_ico_refresh_account"));
        } else {
            historyAccount.setVisibility(View.VISIBLE);
            historyAccount.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "w43_ico_down"));
            JSONArray mCacheResult = SpHelperUtil.obtainAcctPwd();
            if (mCacheResult.length() == 0) {
                historyAccount.setVisibility(View.GONE);
            }/* 是否自动填充 */ else if (isAuto) {
                try {
                    // Auto-fill takes the first saved entry and also stores it in the account mode
                    // buffers, so switching modes and back keeps it.
                    bufAccAccount = mCacheResult.getJSONObject(0).optString("account");
                    bufAccPwd = mCacheResult.getJSONObject(0).optString("password");
                    etAccount.setContent(bufAccAccount);
                    etPwd.setContent(bufAccPwd);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // common

    /**
     * 加载
     */
    @Override
    public void showLoading() {
        // Loading, toasts and long toasts are all passed to the dialog from ViewStackManager, so
        // they need that dialog to exist.
        getUserDialog().showLoading();
    }

    /**
     * 隐藏加载
     */
    @Override
    public void hideLoading() {
        getUserDialog().hideLoading();
    }

    /**
     * toast
     */
    @Override
    public void showToast(CharSequence msg) {
        getUserDialog().showToast(msg);
    }

    /**
     * longToast
     */
    @Override
    public void showLongToast(CharSequence msg) {
        getUserDialog().showLongToast(msg);
    }

    /**
     * 验证码发送失败
     * <p>
     * 重置倒计时
     */
    @Override
    public void onSendCaptchaFailure() {
        // A failed send resets the countdown and re-enables the code button at once.
        cancle();
    }

    /**
     * regType is the registration kind, such as "account" or "mobile".
     */
    @Override
    public void onRegister(String account, String pwd, LoginControlInfo loginControlInfo, String regType) {
        /* 非手机注册时先展示账号密码 */
        if (!regType.equals("mobile")) {
            // The message shows the username from loginControlInfo, not the account argument,
            // together with the password that was sent.
            String msg = "您的账号为：" + loginControlInfo.getUsername() + "\n您的密码为：" + pwd;
            SaveUpAcctDialog saveUpAcctDialog = new SaveUpAcctDialog(AppInfo.getInstance().getActivity(),
                    SaveUpAcctDialog.TYPE_SUCC, AppInfo.getInstance().getAppName(), msg);
            saveUpAcctDialog.show();
            saveUpAcctDialog.setDismissListener(new SaveUpAcctDialog.DismissListener() {
                @Override
                public void onDismiss() {
                    // For non-mobile registration, the result is reported, the dialog finished and
                    // the presenter dropped only after the user closes the credentials dialog.
                    ServerApi.getInstance().sdkOnRegisterResult(200, "注册成功！", loginControlInfo);
                    getUserDialog().callBackFinish();
                    onDestroyPresenter();
                }
            });
        } else {
            ServerApi.getInstance().sdkOnRegisterResult(200, "注册成功！", loginControlInfo);
            getUserDialog().callBackFinish();
            onDestroyPresenter();
        }
    }

    @Override
    public void onLogin(String account, String pwd) {
        // Unlike onRegister, no result is reported through ServerApi here; this only finishes the
        // dialog and drops the presenter.
        getUserDialog().callBackFinish();
        onDestroyPresenter();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // other

    @Override
    public void setVisibility(int visibility) {
        // Becoming visible centers the dialog, auto-fills the first saved account and adds the
        // text listeners; this repeats on each switch to VISIBLE.
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            // The dialog is checked for null here, before setGravityUpdate is called.
            if (getUserDialog() != null) {
                getUserDialog().setGravityUpdate(Gravity.CENTER);
            }
            historyAccountState(true);

            // 按模式分别缓存输入内容
            etAccount.setAddTextChanged(new CustomEditText.OnCustomEditAddTextChangedListener() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (type == 1) {
                        // Concatenating with "" turns the CharSequence into a String snapshot;
                        // types 3 and -1 are not cached.
                        bufPhoneAccount = "" + s;
                    } else if (type == 2) {
                        bufAccAccount = "" + s;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            etPwd.setAddTextChanged(new CustomEditText.OnCustomEditAddTextChangedListener() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (type == 1) {
                        bufPhonePwd = "" + s;
                    } else if (type == 2) {
                        bufAccPwd = "" + s;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the countdown so it no longer ticks and updates tvGetCode after the view leaves
        // the window.
        cancle();
    }

    public W43UserDialog getUserDialog() {
        // The dialog from ViewStackManager is cast to W43UserDialog; a dialog of another type
        // would throw ClassCastException.
        return (W43UserDialog) viewStackManager.getDialog();
    }

    @Override
    public void onClick(View view) {
        // Only the confirm button is registered with this listener; the other clicks use their own
        // anonymous listeners.
        if (view.getId() == ResourceUtil.getId(mContext, "w43_tv_confirm"))/* 登录 */ {
            final String account = etAccount.getContent();
            final String pwd = etPwd.getContent();
            // Type 3 registers. Every other type, including -1 when no mode was ever picked, takes
            // the login path with that type passed on.
            if (type == 3) /* 注册 */ {
                if (ValidatorUtil.checkRegister(account, pwd, isAgree)) {
                    presenter.routineRegister(account, pwd);
                }
            } else /* 普通登录 */ {
                if (ValidatorUtil.checkLogin(account, pwd, type, isAgree)) {
                    presenter.login(account, pwd, type);
                }
            }
        }
    }

    /**
     * 获取验证码时间
     */
    private void startCodeTimer() {
        // 60000 ms in 1000 ms steps, matching the 60 set in second; onFinish re-enables the button
        // with the label "发送验证码".
        timer = new CountDownTimer(1000 * 60, 1000) {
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
        timer.start();
    }

    /**
     * 短信倒计时取消
     */
    public void cancle() {
        // timer is cleared so a later call skips cancel and only resets the button text and color.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // tvGetCode is null when setupUI returned early, so it is checked before use.
        if (tvGetCode != null) {
            tvGetCode.setEnabled(true);
            tvGetCode.setText("发送验证码");
            tvGetCode.setTextColor(Color.parseColor("#333333"));
        }
    }

    /**
     * presenter destroy
     */
    public void onDestroyPresenter() {
        // After this, the code button and confirm handler no longer have a presenter to call,
        // since nothing creates one again.
        if (presenter != null) {
            presenter = null;
        }
    }

    /**
     * 读取图片 并为 html 处理
     */
    Html.ImageGetter imgGetterFromProject = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {

            // The source string must be a decimal resource id; a non-numeric source throws
            // NumberFormatException.
            int id = Integer.parseInt(source);

            // 根据id从资源文件中获取图片对象
            Drawable d = getResources().getDrawable(id);

            // 定义图片展示大小
            d.setBounds(0, 0, DisplayUtil.dp2px(mContext, 15), DisplayUtil.dp2px(mContext, 15));
            return d;
        }
    };
}
