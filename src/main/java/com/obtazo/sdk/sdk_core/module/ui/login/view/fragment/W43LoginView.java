/*
 * Lets the user log in either by phone with an SMS captcha (type 1) or by account and password
 * (type 2), sharing the same two input fields. Each mode keeps its own buffered account and
 * password. Text listeners fill these buffers once the view becomes visible, and switchUI restores
 * them. The history icon opens a drop-down PopupWindow built from the stored account list, and
 * picking an entry fills both fields. Confirm validates the input through ValidatorUtil.checkLogin
 * with the current type and agreement flag and passes it to W43LoginPresenter. The presenter calls
 * back onLogin to close the dialog, or onSendCaptchaFailure to reset the 60-second captcha
 * countdown.
 */
package com.obtazo.sdk.sdk_core.module.ui.login.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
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
import android.widget.TextView;

import com.obtazo.sdk.sdk_core.genneral.http.retrofit.HttpConstant;
import com.obtazo.sdk.sdk_core.genneral.utils.DisplayUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.ValidatorUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.sp.SpHelperUtil;
import com.obtazo.sdk.sdk_core.genneral.view.CustomEditText;
import com.obtazo.sdk.sdk_core.module.inner.info.AppInfo;
import com.obtazo.sdk.sdk_core.module.ui.login.adapter.W43OptionsAdapter;
import com.obtazo.sdk.sdk_core.module.ui.login.presenter.W43LoginPresenter;
import com.obtazo.sdk.sdk_core.module.ui.login.view.ViewStackManager;
import com.obtazo.sdk.sdk_core.module.ui.login.view.dialog.W43UserAgreeDialog;
import com.obtazo.sdk.sdk_core.module.ui.login.view.dialog.W43UserDialog;
import com.obtazo.sdk.sdk_core.module.ui.login.view.fragment.iview.IW43LoginView;

import org.json.JSONArray;
import org.json.JSONException;

public class W43LoginView extends FrameLayout implements View.OnClickListener, PopupWindow.OnDismissListener, IW43LoginView {
    private W43LoginPresenter presenter;

    private LinearLayout llAgree;
    private TextView tvAgreeSelect;
    private TextView tvAgree;

    private TextView quickReg;

    private TextView tvConfirm;
    private ImageView deletePwd;
    private ImageView deleteAccount;

    /**
     * 手机号&账号
     */
    private ImageView historyAccount;// 历史账号
    private CustomEditText etAccount; // 手机号码
    private CustomEditText etPwd;  //密碼

    private TextView tvPhoneLogin;  // 手机号密码登录
    private TextView tvLogin;   //账号登录

    /**
     * 账号
     */
    private CheckBox cbPassword;

    /**
     * Stays -1 until switchUI runs; at -1 the text listeners buffer nothing and
     * historyAccountState treats it like account mode.
     */
    private int type = -1;//手机登陆1,账号登录2
    /**
     * Seconds shown on the captcha button; set to 60 before the timer starts and lowered by one
     * per tick, independently of the timer's own remaining time.
     */
    private int second;
    private CountDownTimer timer;//60秒
    /**
     * Separate buffers per mode, so switching modes restores what was last typed in each one
     * instead of carrying text across.
     */
    private String bufPhoneAccount, bufPhonePwd;
    private String bufAccAccount, bufAccPwd;

    private Context mContext;
    private PopupWindow selectPopupWindow;
    /**
     * Popup width, copied from the account field each time the history list opens so the drop-down
     * lines up with it.
     */
    private int pwidth;
    private ViewStackManager viewStackManager;

    /**
     * Toggled by the agreement selector and passed to checkLogin, which decides whether a login
     * may proceed.
     */
    private boolean isAgree = false;
    private TextView tvGetCode;

    private W43OptionsAdapter optionsAdapter;
    /**
     * Reloaded from storage each time the popup opens, so it reflects entries cleared in an
     * earlier popup.
     */
    private JSONArray datas = new JSONArray();

    public W43LoginView(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public W43LoginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
    }

    public W43LoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        setupUI();
    }

    private void setupUI() {
        //创建view
        LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(mContext, "w43_view_login"), this);

        if (presenter == null) {
            presenter = new W43LoginPresenter(this);
        }
        viewStackManager = ViewStackManager.getInstance();

        init();
    }

    private void init() {
        llAgree = this.findViewById(ResourceUtil.getId(mContext, "w43_ll_agree"));
        tvAgreeSelect = this.findViewById(ResourceUtil.getId(mContext, "w43_tv_agree_select"));
        tvAgree = this.findViewById(ResourceUtil.getId(mContext, "w43_tv_agree"));
        tvAgreeSelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag and swaps the left icon so the shown state always matches
                // isAgree.
                if (isAgree) {
                    isAgree = false;
                    tvAgreeSelect.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "w43_ico_unselect")), null, null, null);
                } else {
                    isAgree = true;
                    tvAgreeSelect.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "w43_ico_select")), null, null, null);
                }
            }
        });
        tvAgree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the agreement page on the activity held by AppInfo rather than on this
                // view's context.
                W43UserAgreeDialog agreeDialog = new W43UserAgreeDialog(AppInfo.getInstance().getActivity(), HttpConstant.REGIST_AGREE_URL);
                agreeDialog.show();
            }
        });
        tvConfirm = this.findViewById(ResourceUtil.getId(mContext, "w43_tv_confirm"));
        tvConfirm.setOnClickListener(this);
        tvPhoneLogin = this.findViewById(ResourceUtil.getId(mContext, "w43_tv_phone_login"));
        tvPhoneLogin.setOnClickListener(this);
        tvLogin = this.findViewById(ResourceUtil.getId(mContext, "w43_tv_login"));
        tvLogin.setOnClickListener(this);
        quickReg = this.findViewById(ResourceUtil.getId(mContext, "w43_quick_reg"));
        quickReg.setOnClickListener(this);


        etAccount = this.findViewById(ResourceUtil.getId(mContext, "w43_et_account"));
        etPwd = this.findViewById(ResourceUtil.getId(mContext, "w43_et_pwd"));
        // The eye toggle, the clear button and the captcha button belong to each CustomEditText.
        // They are looked up inside that field because both fields use the same w43_delete_text
        // id.
        cbPassword = etPwd.findViewById(ResourceUtil.getId(mContext, "w43_et_eye"));
        cbPassword.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                etPwd.setContentToPwd(cbPassword.isChecked());
            }
        });
        deleteAccount = etAccount.findViewById(ResourceUtil.getId(mContext, "w43_delete_text"));
        deleteAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                etAccount.setContent("");
            }
        });
        deletePwd = etPwd.findViewById(ResourceUtil.getId(mContext, "w43_delete_text"));
        deletePwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                etPwd.setContent("");
            }
        });
        // This button shares the class-wide onClick, which tells it apart by the w43_tv_btn id.
        tvGetCode = etAccount.findViewById(ResourceUtil.getId(mContext, "w43_tv_btn"));
        tvGetCode.setText("获取验证码");
        tvGetCode.setOnClickListener(this);

        historyAccount = this.findViewById(ResourceUtil.getId(mContext, "w43_et_history"));
        historyAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                initWedget();
            }
        });
    }

    Html.ImageGetter imgGetterFromProject = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {

            // The source string must be a numeric drawable resource id; anything else throws
            // NumberFormatException. The drawable is then sized to 15dp square.
            int id = Integer.parseInt(source);

            Drawable drawable = getResources().getDrawable(id);
            drawable.setBounds(0, 0, DisplayUtil.dp2px(mContext, 15), DisplayUtil.dp2px(mContext, 15));
            return drawable;
        }
    };

    /**
     * 下拉列表弹出框
     */
    private void initWedget() {

        // 显示宽度
        pwidth = etAccount.getWidth();
        initPopuWindow();
    }

    /**
     * 创建下拉列表弹出框
     */
    private void initPopuWindow() {

        // Rebuilds the list from storage on every open, so additions since the last open are
        // included.
        datas = SpHelperUtil.obtainAcctPwd();
        // 获取自定义布局文件w43_option.xml的视图
        View popupWindow_view = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "w43_option"), null);

        ListView listView = (ListView) popupWindow_view.findViewById(ResourceUtil.getId(mContext, "w43_lv"));
        listView.setVerticalScrollBarEnabled(false);//ListView的滚动条隐藏
        listView.setFastScrollEnabled(false); // 隐藏快速滚动条
        optionsAdapter = new W43OptionsAdapter(mContext, datas, new W43OptionsAdapter.OptionsSelectedListener() {
            @Override
            public void changeCallBack(int position, int itemClickOrClearClick) {
                // 0 means an entry was picked: both fields are filled from the stored list at that
                // position. Any other value only refreshes the icon and closes the popup.
                if (itemClickOrClearClick == 0) {
                    try {
                        JSONArray jsonArray = SpHelperUtil.obtainAcctPwd();
                        etAccount.setContent(jsonArray.getJSONObject(position).optString("account"));
                        etPwd.setContent(jsonArray.getJSONObject(position).optString("password"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Passing false keeps the chosen entry in the fields; the call also hides the
                // history icon if the last stored entry was just cleared.
                historyAccountState(false);

                popDismiss();
            }
        });
        listView.setAdapter(optionsAdapter);

        // 40dp per entry up to three, capped at 120dp. For example, 2 entries give 80dp, and 5
        // entries give 120dp with scrolling inside the list.
        float pheight = DisplayUtil.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (datas.length() < 3 ? (datas.length() * 40) : 120), mContext.getResources().getDisplayMetrics());
        selectPopupWindow = new PopupWindow(popupWindow_view, pwidth, (int) (pheight), true);
        selectPopupWindow.setOutsideTouchable(true);
        selectPopupWindow.setOnDismissListener(this);
        // A background together with setOutsideTouchable lets a touch outside the popup dismiss
        // it, which in turn triggers onDismiss.
        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Opens just under the account field, shifted up by 1px so it meets the field's edge.
        selectPopupWindow.showAsDropDown(etAccount,0,-1);

        // Shows the up arrow while the list is open; onDismiss switches it back to the down arrow.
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
        etAccount.setHistoryImage(ResourceUtil.getDrawableId(mContext, "w43_ico_down"));
    }

    /**
     * Phone mode always hides the history icon. Otherwise the icon shows only when history exists,
     * and with enableInitBuffer true the first stored entry is copied into both fields and the
     * account-mode buffers.
     */
    public void historyAccountState(boolean enableInitBuffer) {
        if(type == 1){
            historyAccount.setVisibility(GONE);
        }else {
            historyAccount.setVisibility(VISIBLE);
            JSONArray jsonArray = SpHelperUtil.obtainAcctPwd();
            if (jsonArray.length() == 0) {
                historyAccount.setVisibility(GONE);
            } else {
                if(enableInitBuffer) {
                    try {
                        bufAccAccount = jsonArray.getJSONObject(0).optString("account");
                        bufAccPwd = jsonArray.getJSONObject(0).optString("password");

                        etAccount.setContent(bufAccAccount);
                        etPwd.setContent(bufAccPwd);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // On becoming visible, the dialog is centered, the fields are prefilled from history, and
        // listeners are attached that keep the buffers of the current mode up to date as the user
        // types.
        if(visibility == VISIBLE){
            if (getUserDialog() != null) {
                getUserDialog().setGravityUpdate(Gravity.CENTER);
            }
            historyAccountState(true);
            etAccount.setAddTextChanged(new CustomEditText.OnCustomEditAddTextChangedListener() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(type == 1){
                        bufPhoneAccount = s + "";
                    }else if(type == 2){
                        bufAccAccount = s + "";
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
                    if(type == 1){
                        bufPhonePwd = s + "";
                    }else if(type == 2){
                        bufAccPwd = s + "";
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
        cancle();
    }

    public W43UserDialog getUserDialog() {
        return (W43UserDialog) viewStackManager.getDialog();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A captcha is requested only for a phone number accepted by checkPhone. The button is
        // then disabled and turned red with a 60s label until the timer finishes or cancle resets
        // it.
        if (id == ResourceUtil.getId(mContext, "w43_tv_btn")) {
                String phone = etAccount.getContent();

                if(ValidatorUtil.checkPhone(phone)) {
                    presenter.sendCaptcha(phone, "auth");

                    second = 60;
                    tvGetCode.setEnabled(false);
                    tvGetCode.setText("等待" + 60 + "s");
                    tvGetCode.setTextColor(Color.parseColor("#F44336"));

                    startCodeTimer();
                }


        } else if (id == ResourceUtil.getId(mContext, "w43_quick_reg")) {
            // Pushes the registration view without removing this one, unlike the fast-login
            // fallbacks.
            viewStackManager.addView(getUserDialog().getW43QuickRegistrView());
        } else if (id == ResourceUtil.getId(mContext, "w43_tv_confirm")) {
            String account = etAccount.getContent();
            String pwd = etPwd.getContent();
            // The current type and agreement flag go to validation, so rules can differ between
            // phone and account mode.
            if (ValidatorUtil.checkLogin(account, pwd, type, isAgree)) {
                presenter.login(account, pwd, type);
            }
        } else if (id == ResourceUtil.getId(mContext, "w43_tv_phone_login")) {
            switchUI(1);
        } else if (id == ResourceUtil.getId(mContext, "w43_tv_login")) {
            switchUI(2);
        }
    }

    /**
     * 1 手机登录, any other state 账号登录 (2); restores what was typed in that mode.
     */
    public void switchUI(int state) {
        // Any state other than 1 becomes account mode (2). For example, switchUI(1) shows the
        // captcha button and restores bufPhoneAccount and bufPhonePwd.
        type = state == 1 ? 1 : 2;
        tvGetCode.setVisibility(type == 1 ? VISIBLE : GONE);
        etAccount.setContent(type == 1 ? bufPhoneAccount : bufAccAccount);
        etPwd.setContent(type == 1 ? bufPhonePwd : bufAccPwd);
        // False, so restoring the mode buffers is not overwritten by the first history entry.
        historyAccountState(false);
    }

    @Override
    public void showLoading() {
        getUserDialog().showLoading();
    }

    @Override
    public void hideLoading() {
        getUserDialog().hideLoading();
    }

    @Override
    public void showToast(CharSequence text) {
        getUserDialog().showToast(text);
    }

    @Override
    public void showLongToast(CharSequence text) {
        getUserDialog().showLongToast(text);
    }

    @Override
    public void onSendCaptchaFailure() {
        // Returns the captcha button to its idle state so the user can request again at once.
        cancle();
    }

    /**
     * 登录回调
     */
    @Override
    public void onLogin(String account, String pwd) {
        // Closes the dialog; the account and password arguments are not used here.
        getUserDialog().callBackFinish();
        onDestroyPresenter();
    }

    /**
     * 验证码倒计时
     */
    private void startCodeTimer() {

        // Runs for 60 seconds with one-second ticks. The label uses the second counter, and
        // onFinish restores the enabled grey button.
        timer = new CountDownTimer(60 * 1000, 1000) {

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
     * Stops any running countdown and resets the captcha button. Called on detach and on captcha
     * failure; the null check covers a call made before init has found the button.
     */
    public void cancle() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if(tvGetCode != null){
            tvGetCode.setEnabled(true);
            tvGetCode.setText("发送验证码");
            tvGetCode.setTextColor(Color.parseColor("#333333"));
        }
    }


    /**
     * Drops the presenter reference after a successful login.
     */
    public void onDestroyPresenter() {
        if (presenter != null) {
            presenter = null;
        }
    }
}
