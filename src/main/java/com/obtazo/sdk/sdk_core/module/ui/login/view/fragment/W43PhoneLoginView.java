/*
 * A login screen with two modes, chosen by switchUI: phone plus verification code
 * (TYPE_PHONE_LOGIN) and account plus password (TYPE_ACC_LOGIN_REGISTR). Taps on the code, login
 * and quick-register buttons are sent to W43LoginPresenter. The presenter reports back through the
 * IW43LoginView methods, which pass the work to the W43UserDialog held by ViewStackManager. Saved
 * account/password pairs from SpHelperUtil fill a drop-down popup under the account field and,
 * outside phone mode, fill in the fields when the view becomes visible. switchUI must run before
 * setVisibility(VISIBLE), because that call reads type to decide whether to show history and which
 * buffers the text watchers fill.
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

/**
 * @desc 手机登录账户登录
 */
public class W43PhoneLoginView extends FrameLayout implements View.OnClickListener, PopupWindow.OnDismissListener, IW43LoginView {
    /**
     * The mode starts at -1, which matches neither constant. In that state the text watchers
     * buffer nothing, and historyAccountState treats it like account mode.
     */
    public static final int TYPE_PHONE_LOGIN   = 1;  //手机登录

    public static final int TYPE_ACC_LOGIN_REGISTR  = 2;//账号登录注册
    private int type = -1;
    /**
     * Toggled only by tvAgreeSelect, and passed to ValidatorUtil.checkLogin together with the
     * credentials.
     */
    private boolean isAgree = false;

    private CustomEditText etAccount;
    private CustomEditText etPwd;
    private ImageView deleteAccount;
    private ImageView deletePwd;
    private ImageView historyAccount;
    private TextView   tvGetCode;
    private CheckBox   cbPassword;

    private CountDownTimer timer;
    /**
     * Seconds left on the code button. It is set to 60 before the timer starts and goes down by
     * one on each tick.
     */
    private int second;
    /**
     * Width given to the history popup. It is read from etAccount at click time, so it is 0 if the
     * layout has not been measured yet.
     */
    private int pwidth;

    private Context mContext;

    private ViewStackManager viewStackManager;

    private LinearLayout llAgree;
    private TextView     tvAgreeSelect;
    private TextView     tvAgree;

    /**
     * Text buffers, one pair per mode. The text watchers fill the pair for the current type, and
     * the account pair is also set when historyAccountState fills in the first saved entry.
     */
    private String bufPhoneAccount;
    private String bufPhonePwd;
    private String bufAccAccount;
    private String bufAccPwd;

    private W43LoginPresenter  presenter;
    private W43OptionsAdapter  optionsAdapter;
    private PopupWindow        selectPopupWindow;
    /**
     * The popup's own copy of the saved accounts, reloaded from SpHelperUtil each time the popup
     * is built.
     */
    private JSONArray          datas                  = new JSONArray();
    /**
     * Reads source as a drawable resource id and sizes the image to a 15dp square. A source that
     * is not a number makes Integer.parseInt throw NumberFormatException.
     */
    Html.ImageGetter imgGetterFromProject = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source){
            int id = Integer.parseInt(source);
            Drawable d = getResources().getDrawable(id);
            d.setBounds(0, 0, DisplayUtil.dp2px(mContext, 15), DisplayUtil.dp2px(mContext, 15));
            return d;
        }
    };

    /**
     * mContext is set before setupUI because the inflation and every resource id lookup in init
     * use it. The shorter constructors chain here, so they set the same context again.
     */
    public W43PhoneLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setupUI();
    }

    public W43PhoneLoginView(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public W43PhoneLoginView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
        this.mContext = context;
    }


    /**
     * Only records the mode and refreshes nothing. The change takes effect on the next
     * setVisibility(VISIBLE), historyAccountState call, text change or login click.
     */
    public void switchUI(final int type){
        this.type = type;
    }

    private void setupUI() {
        // Inflating with this as the root attaches the layout's children directly, and init's
        // findViewById calls depend on that.
        LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(mContext,"w43_view_phone_login"), this);
        if(presenter==null) presenter = new W43LoginPresenter(this);
        viewStackManager = ViewStackManager.getInstance();
        init();
    }

    private void init() {
        llAgree=findViewById(ResourceUtil.getId(mContext,"w43_ll_agree"));
        tvAgreeSelect=findViewById(ResourceUtil.getId(mContext,"w43_tv_agree_select"));
        tvAgree=findViewById(ResourceUtil.getId(mContext,"w43_tv_agree"));
        // Flips isAgree and swaps the checkbox icon. Nothing else is checked until login.
        tvAgreeSelect.setOnClickListener(new OnClickListener() {  //同意相关政策
            @Override
            public void onClick(View view) {
                if (isAgree){
                    isAgree = false;
                    tvAgreeSelect.setCompoundDrawablesWithIntrinsicBounds(
                            mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"w43_ico_unselect")), null,
                            null, null
                    );
                }else{
                    isAgree = true;
                    tvAgreeSelect.setCompoundDrawablesWithIntrinsicBounds(
                            mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"w43_ico_select")), null,
                            null, null
                    );
                }
            }
        });
        tvAgree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The agreement dialog is opened on the activity held by AppInfo rather than on
                // mContext.
                new W43UserAgreeDialog(AppInfo.getInstance().getActivity(),HttpConstant.REGIST_AGREE_URL).show();
            }
        });
        etAccount = (CustomEditText) findViewById(ResourceUtil.getId(mContext,"w43_et_account"));
        etPwd = (CustomEditText) findViewById(ResourceUtil.getId(mContext,"w43_et_pwd"));
        // The eye checkbox, the delete icons and the code button are looked up inside each
        // CustomEditText. Because of this, the shared id w43_delete_text resolves to a different
        // icon for the account field and for the password field.
        cbPassword = (CheckBox) etPwd.findViewById(ResourceUtil.getId(mContext,"w43_et_eye"));
        cbPassword.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                etPwd.setContentToPwd(cbPassword.isChecked());
            }
        });
        deleteAccount = (ImageView) etAccount.findViewById(ResourceUtil.getId(mContext,"w43_delete_text"));
        deleteAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                etAccount.setContent("");
            }
        });
        deletePwd = (ImageView) etPwd.findViewById(ResourceUtil.getId(mContext,"w43_delete_text"));
        deletePwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                etPwd.setContent("");
            }
        });

        tvGetCode = (TextView) etAccount.findViewById(ResourceUtil.getId(mContext,"w43_tv_btn"));
        // This first label differs from the "发送验证码" text that cancle and the timer's onFinish put
        // back later.
        tvGetCode.setText("获取验证码");
        // These three buttons share onClick(View), which branches on the view id.
        tvGetCode.setOnClickListener(this);
        findViewById(ResourceUtil.getId(mContext,"w43_tv_login")).setOnClickListener(this);
        findViewById(ResourceUtil.getId(mContext,"w43_quick_reg")).setOnClickListener(this);

        historyAccount = (ImageView) findViewById(ResourceUtil.getId(mContext,"w43_et_history"));
        historyAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new popup from the currently saved accounts.
                initWedget();
            }
        });
    }

    private void initWedget() {
        pwidth = etAccount.getWidth();
        initPopuWindow();
    }
    private void initPopuWindow() {
        datas=SpHelperUtil.obtainAcctPwd();
        View popupWindow_view = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(),"w43_option"), null);
        ListView lv = (ListView) popupWindow_view.findViewById(ResourceUtil.getId(mContext,"w43_lv"));
        lv.setVerticalScrollBarEnabled(false);//隐藏ListView的滚动条
        lv.setFastScrollEnabled(false);
        optionsAdapter = new W43OptionsAdapter(mContext, datas, new W43OptionsAdapter.OptionsSelectedListener() {
            @Override
            public void changeCallBack(int position,int actionType) {
                // Only actionType 0 copies the chosen entry into both fields. Any other value just
                // refreshes the icon and closes the popup.
                if (actionType==0){
                    try {
                        // The list is re-read here instead of using the popup's copy. If position
                        // falls outside it, the exception is caught and the fields are left
                        // unchanged.
                        JSONArray datas=SpHelperUtil.obtainAcctPwd();
                        etAccount.setContent(datas.getJSONObject(position).optString("account"));
                        etPwd.setContent(datas.getJSONObject(position).optString("password"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Passing false refreshes the history icon without filling the fields again, so
                // the icon hides if the saved list is now empty.
                historyAccountState(false);
                popDismiss();
            }
        });
        lv.setAdapter(optionsAdapter);
        // Height is 40dp per entry, capped at 120dp. For example, 2 entries give 80dp, 5 entries
        // give 120dp with a scrolling list, and 0 entries give 0.
        int heightDp = datas.length() < 3 ? datas.length() * 40 : 120;
        float dimension = DisplayUtil.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, mContext.getResources().getDisplayMetrics());
        // A focusable popup with outside touch enabled and a background drawable closes when the
        // user taps outside it. Closing it triggers onDismiss below.
        selectPopupWindow = new PopupWindow(popupWindow_view, pwidth, (int) dimension, true);
        selectPopupWindow.setOutsideTouchable(true);
        selectPopupWindow.setOnDismissListener(this);
        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        selectPopupWindow.showAsDropDown(etAccount, 0, -1); // X 轴-----Y 轴-1 自动遮盖输入框的边框线
        // The arrow points up while the popup is open, and onDismiss sets it back down.
        etAccount.setHistoryImage(ResourceUtil.getDrawableId(mContext,"w43_ico_up"));
    }

    @SuppressLint("NewApi")
    public void popDismiss() {
        // Does nothing if the popup was never built or is already closed.
        if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
            selectPopupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        etAccount.setHistoryImage(ResourceUtil.getDrawableId(mContext,"w43_ico_down"));
    }

    /**
     * In phone mode the history icon is always hidden. Otherwise it is shown only when saved
     * accounts exist, and isAuto true prefills the fields with the first saved entry.
     */
    public void historyAccountState(boolean isAuto){
        // Phone mode hides the icon. Every other type first shows it, then hides it again if
        // nothing is saved.
        if (type==TYPE_PHONE_LOGIN){
            historyAccount.setVisibility(GONE);
        }else {
            historyAccount.setVisibility(VISIBLE);
            JSONArray datas=SpHelperUtil.obtainAcctPwd();
            if (datas.length()==0){
                historyAccount.setVisibility(GONE);
            }else{
                if (isAuto){
                    try {
                        // Entry 0 is used for the fill, and it is also copied into the account
                        // buffers so they match the fields.
                        bufAccAccount = datas.getJSONObject(0).optString("account");
                        bufAccPwd = datas.getJSONObject(0).optString("password");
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
    public void showLoading(){
        // This method and the next three pass the presenter's feedback to the W43UserDialog
        // returned by getUserDialog.
        getUserDialog().showLoading();
    }

    @Override
    public void hideLoading(){
        getUserDialog().hideLoading();
    }

    @Override
    public void showToast(CharSequence str){
        getUserDialog().showToast(str);
    }

    @Override
    public void showLongToast(CharSequence str){
        getUserDialog().showLongToast(str);
    }

    @Override
    public void onSendCaptchaFailure() {
        // A failed send stops the countdown and re-enables the code button straight away.
        cancle();
    }

    @Override
    public void onLogin(String userName, String password) {
        // The dialog's callBackFinish runs first, then the presenter reference is dropped.
        getUserDialog().callBackFinish();
        onDestroyPresenter();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Each time the view is shown, the dialog is centred, history is refreshed with fill-in,
        // and both text watchers are set again. The fill-in runs before the watchers are set,
        // which is why historyAccountState writes the buffers itself.
        if(visibility==View.VISIBLE){
            if(getUserDialog()!=null){
                getUserDialog().setGravityUpdate(Gravity.CENTER);
            }
            historyAccountState(true);
            etAccount.setAddTextChanged(new CustomEditText.OnCustomEditAddTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Text goes to the buffer for the current type. With type -1 it is not stored
                    // at all.
                    if (type == TYPE_PHONE_LOGIN) {
                        bufPhoneAccount = s + "";
                    } else if (type == TYPE_ACC_LOGIN_REGISTR) {
                        bufAccAccount = s + "";
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            etPwd.setAddTextChanged(new CustomEditText.OnCustomEditAddTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (type == TYPE_PHONE_LOGIN) {
                        bufPhonePwd = s + "";
                    } else if (type == TYPE_ACC_LOGIN_REGISTR) {
                        bufAccPwd = s + "";
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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
        // Stops the countdown so it does not keep updating the code button after the view leaves
        // the window.
        cancle();
    }

    public W43UserDialog getUserDialog(){
        // The cast throws ClassCastException if ViewStackManager holds a different dialog type.
        return (W43UserDialog) viewStackManager.getDialog();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch is a separate if, but a view id matches at most one of them.
        if(id == ResourceUtil.getId(mContext,"w43_tv_btn")){ //获取验证码
            String phone = etAccount.getContent();
            // Only a phone number that passes the validator starts a send. The button is locked
            // before the result arrives, and onSendCaptchaFailure unlocks it.
            if (ValidatorUtil.checkPhone(phone)) {
                presenter.sendCaptcha(phone, "auth");
                // 60 matches the timer's 60 × 1000 ms total. The label shows 等待60s and then loses
                // one second per tick.
                second = 60;
                tvGetCode.setEnabled(false);
                tvGetCode.setText("等待" + second+"s");
                tvGetCode.setTextColor(Color.parseColor("#F44336"));
                startCodeTimer();
            }
        }
        if(id == ResourceUtil.getId(mContext,"w43_tv_login")){ //登录
            String account = etAccount.getContent();
            String pwd = etPwd.getContent();
            // The validator receives the mode and the agreement flag, and login goes to the
            // presenter only if it returns true.
            if (ValidatorUtil.checkLogin(account, pwd,type,isAgree)){
                presenter.login(account, pwd,type);
            }
        }
        if(id == ResourceUtil.getId(mContext,"w43_quick_reg")){ //快捷方式注册
            // Pushes the dialog's quick-registration view onto the view stack above this one.
            viewStackManager.addView(getUserDialog().getW43QuickRegistrView());
        }
        if(id == ResourceUtil.getId(mContext,"w43_forgot_pwd")) {
        }
    }

    private void startCodeTimer() {
        // The label is computed from the tick counter second, not from millisUntilFinished.
        timer = new CountDownTimer(60 * 1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                second--;
                tvGetCode.setText("等待" + second+"s");
            }
            @Override
            public void onFinish() {
                // Restores the same enabled state, text and colour that cancle sets.
                tvGetCode.setEnabled(true);
                tvGetCode.setText("发送验证码");
                tvGetCode.setTextColor(Color.parseColor("#333333"));
            }
        };
        timer.start();
    }

    public void cancle() {
        // The timer is nulled so a second call skips it. The button is reset even when no
        // countdown was running.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if(tvGetCode!=null){
            tvGetCode.setEnabled(true);
            tvGetCode.setText("发送验证码");
            tvGetCode.setTextColor(Color.parseColor("#333333"));
        }
    }

    public void onDestroyPresenter(){
        // Only clears the field. After this, the code and login buttons call presenter on a null
        // reference.
        if (presenter != null) {
            presenter = null;
        }
    }


}
