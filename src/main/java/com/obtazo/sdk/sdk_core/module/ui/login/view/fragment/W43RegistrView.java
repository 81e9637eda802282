/*
 * Registration screen shown inside the login dialog's view stack. It inflates its layout by
 * resource name, creates a W43RegisterPresenter and wires the confirm, navigation, clear,
 * password-eye and agreement controls. Each time it becomes visible it either locks in a saved
 * account marked "native_register" and turns confirm into a login, or fills in a random account
 * and password for a new registration. Confirm hands the input to the presenter, which calls back
 * onRegister or onLogin; these report the result through ServerApi and finish the dialog. Dialog
 * and navigation calls go through the ViewStackManager singleton, whose dialog must be a
 * W43UserDialog.
 */
package com.obtazo.sdk.sdk_core.module.ui.login.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.obtazo.sdk.sdk_core.module.ui.login.presenter.W43RegisterPresenter;
import com.obtazo.sdk.sdk_core.module.ui.login.view.ViewStackManager;
import com.obtazo.sdk.sdk_core.module.ui.login.view.dialog.SaveUpAcctDialog;
import com.obtazo.sdk.sdk_core.module.ui.login.view.dialog.W43UserAgreeDialog;
import com.obtazo.sdk.sdk_core.module.ui.login.view.dialog.W43UserDialog;
import com.obtazo.sdk.sdk_core.module.ui.login.view.fragment.iview.IW43RegisterView;

import org.json.JSONArray;

/**
 * Implements IW43RegisterView so the presenter can drive loading, toasts and results, and is
 * itself the click listener for the confirm and the two login-switch TextViews.
 */
public class W43RegistrView extends FrameLayout implements IW43RegisterView, View.OnClickListener {
    /**
     * Created once in setupUI and cleared by onDestroyPresenter after the dialog is finished.
     */
    private W43RegisterPresenter presenter;

    private Context mContext;


    private TextView tvConfirm;

    private TextView tvPhoneLogin;
    private TextView tvAccountLogin;

    private TextView tvAgreeSelect,tvAgree;

    private CheckBox cbPassword;
    private ImageView deletePwd;

    private ImageView deleteAccount;

    private LinearLayout llAgree;


    private CustomEditText etAccount;

    private CustomEditText etPwd;


    /**
     * Toggled only by tvAgreeSelect and passed to ValidatorUtil.checkRegister; setVisibility does
     * not reset it, so the choice survives hiding and showing the view.
     */
    private boolean isAgree=false;

    /**
     * Reset to false on every show and set true only when a saved native-registered account is
     * found; it decides whether confirm logs in or registers.
     */
    private boolean isNativeRegister=false;

    //视图管理栈
    private ViewStackManager viewStackManager;

    public W43RegistrView(Context context) {
        this(context,null);
        mContext=context;
    }

    public W43RegistrView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
        mContext=context;
    }

    /**
     * mContext is assigned before setupUI because every resource lookup in init uses it; the other
     * constructors reach here through this(...).
     */
    public W43RegistrView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        setupUI();
    }

    /**
     * Inflating into this view must come before init, otherwise the findViewById calls there find
     * no children.
     */
    private void setupUI() {
        //从xml中加载布局
        LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(mContext,"w43_view_registr"), this);

        if (presenter == null){
            presenter = new W43RegisterPresenter(this);
        }
        //初始化管理栈
        viewStackManager = ViewStackManager.getInstance();
        init();
    }

    private void init() {
        ((TextView)findViewById(ResourceUtil.getId(mContext,"w43_tv_title"))).setText("快速注册");

        tvConfirm = (TextView) findViewById(ResourceUtil.getId(mContext,"w43_tv_confirm"));
        tvConfirm.setOnClickListener(this);

        tvAccountLogin=(TextView) findViewById(ResourceUtil.getId(mContext,"w43_tv_account_login"));
        tvAccountLogin.setOnClickListener(this);

        tvPhoneLogin = (TextView) findViewById(ResourceUtil.getId(mContext,"w43_tv_phone_login"));
        tvPhoneLogin.setOnClickListener(this);

        etAccount=(CustomEditText) findViewById(ResourceUtil.getId(mContext,"w43_et_account"));

        etPwd=(CustomEditText) findViewById(ResourceUtil.getId(mContext,"w43_et_pwd"));
        cbPassword=(CheckBox)etPwd.findViewById(ResourceUtil.getId(mContext,"w43_et_eye"));
        cbPassword.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the checkbox state onto the field, switching between masked and plain
                // text.
                etPwd.setContentToPwd(cbPassword.isChecked());
            }
        });

        // The clear icons share one id in both fields, so each is looked up inside its own
        // CustomEditText; a search from this view would return only the first match.
        deleteAccount=(ImageView) etAccount.findViewById(ResourceUtil.getId(mContext,"w43_delete_text"));
        deleteAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                etAccount.setContent("");
            }
        });
        deletePwd=(ImageView) etPwd.findViewById(ResourceUtil.getId(mContext,"w43_delete_text"));
        deletePwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                etPwd.setContent("");
            }
        });

        llAgree=(LinearLayout)findViewById(ResourceUtil.getId(mContext,"w43_ll_agree"));
        tvAgreeSelect =(TextView) findViewById(ResourceUtil.getId(mContext,"w43_tv_agree_select"));
        tvAgree=(TextView)findViewById(ResourceUtil.getId(mContext,"w43_tv_agree"));

        tvAgreeSelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the agreement flag and swaps the left drawable so the icon matches the new
                // state.
                if (isAgree){
                    isAgree=false;
                    Drawable drawable = mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"w43_ico_unselect"));
                    tvAgreeSelect.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                }else {
                    isAgree=true;
                    Drawable drawable = mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"w43_ico_select"));
                    tvAgreeSelect.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                }
            }
        });

        tvAgree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement page from HttpConstant in a dialog on the host activity held
                // by AppInfo.
                W43UserAgreeDialog w43UserAgreeDialog=new W43UserAgreeDialog(AppInfo.getInstance().getActivity(), HttpConstant.REGIST_AGREE_URL);
                w43UserAgreeDialog.show();
            }
        });
    }

    /**
     * Every time the view becomes visible its fields, focus and labels are rebuilt from scratch,
     * then filled from the saved account list.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility==View.VISIBLE){

            if (getUserDialog()!=null){
                getUserDialog().setGravityUpdate(Gravity.CENTER);
            }

            // Both fields accept only ASCII letters, digits, '@' and '.'.
            etAccount.setInputType(InputType.TYPE_CLASS_TEXT);
            etAccount.setKeyListener("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@.");

            etPwd.setInputType(InputType.TYPE_CLASS_TEXT);
            etPwd.setKeyListener("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@.");
            etPwd.showEyeCheckBox();
            etPwd.setContentToPwd(cbPassword.isChecked());

            // Hints are set through the dialog before any content is filled in below.
            getUserDialog().setCustomEditText(etAccount,"","请输入账号",true);
            getUserDialog().setCustomEditText(etPwd,"","请输入密码",true);
            isNativeRegister=false;
            // Restores the editable look and focus that a previous native-account prefill may have
            // taken away.
            etAccount.getEditText().setTextColor(Color.parseColor("#333333"));
            etAccount.getEditText().setFocusableInTouchMode(true);
            etAccount.getEditText().setFocusable(true);
            etAccount.getEditText().requestFocus();

            etPwd.getEditText().setTextColor(Color.parseColor("#333333"));
            etPwd.getEditText().setFocusableInTouchMode(true);
            etPwd.getEditText().setFocusable(true);

            cbPassword.setVisibility(VISIBLE);
            llAgree.setVisibility(VISIBLE);
            tvConfirm.setText("立即注册");
            //获取本地保存的账号列表
            JSONArray jsonArray = SpHelperUtil.obtainAcctPwd();
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        //当判断其中一组账号存在经过游客注册的，默认回显这组账号密码
                        if (jsonArray.getJSONObject(i).getBoolean("native_register")){
                            isNativeRegister=true;
                            etAccount.setContent(jsonArray.getJSONObject(i).optString("account"));
                            etAccount.getEditText().setTextColor(Color.parseColor("#999999"));
                            // The saved guest account is shown greyed and made unfocusable so it
                            // cannot be edited; confirm then logs into it instead of registering.
                            etAccount.getEditText().setFocusable(false);
                            etAccount.getEditText().setFocusableInTouchMode(false);


                            etPwd.setContent(jsonArray.getJSONObject(i).optString("password"));
                            etPwd.getEditText().setTextColor(Color.parseColor("#999999"));
                            etPwd.getEditText().setFocusable(false);
                            etPwd.getEditText().setFocusableInTouchMode(false);

                            deleteAccount.setVisibility(GONE);
                            deletePwd.setVisibility(GONE);

                            cbPassword.setVisibility(GONE);
                            llAgree.setVisibility(INVISIBLE);
                            tvConfirm.setText("登录");
                            break;
                        }else {
                            //否则随机生成账号密码
                            etAccount.setContent(RandomUtil.getRandomNumbers(8));
                            etPwd.setContent(RandomUtil.getRandomNumbersAndLetters(6));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // With no saved accounts, an 8-digit account and a 6-character password are
                // generated.
                etAccount.setContent(RandomUtil.getRandomNumbers(8));
                etPwd.setContent(RandomUtil.getRandomNumbersAndLetters(6));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Casts the view stack's current dialog; any other dialog type raises ClassCastException on
     * every caller here.
     */
    public W43UserDialog getUserDialog(){
        return (W43UserDialog) viewStackManager.getDialog();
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
    public void showToast(CharSequence msg) {
        getUserDialog().showToast(msg);
    }

    @Override
    public void showLongToast(CharSequence msg) {
        getUserDialog().showLongToast(msg);
    }

    @Override
    public void onRegister(String username, String pwd, final LoginControlInfo loginControlInfo, String type) {
        // For every type other than "mobile", the generated credentials are shown first, and the
        // result is reported only when that dialog is dismissed.
        if (!type.equals("mobile")){
            String promptContent="您的账号为："+loginControlInfo.getUsername()
                    +"\n"+"您的密码为："+pwd;
            SaveUpAcctDialog saveUpAcctDialog = new SaveUpAcctDialog(AppInfo.getInstance().getActivity(), SaveUpAcctDialog.TYPE_SUCC, AppInfo.getInstance().getAppName(), promptContent);
            saveUpAcctDialog.show();
            saveUpAcctDialog.setDismissListener(new SaveUpAcctDialog.DismissListener() {
                @Override
                public void onDismiss() {

                    // Reports status 200 to the SDK callback, then closes the user dialog and
                    // drops the presenter.
                    ServerApi.getInstance().sdkOnRegisterResult(200, "注册成功！", loginControlInfo);

                    getUserDialog().callBackFinish();
                    onDestroyPresenter();
                }
            });
        }else {
            ServerApi.getInstance().sdkOnRegisterResult(200, "注册成功！", loginControlInfo);

            getUserDialog().callBackFinish();
            onDestroyPresenter();
        }
    }

    @Override
    public void onLogin(String account, String pwd) {
        getUserDialog().callBackFinish();
        onDestroyPresenter();
    }


    @Override
    public void onClick(View v) {
        int id=v.getId();
        // Ids are resolved by name on each click and checked in three separate ifs, since the view
        // id cannot be matched with a switch on constants.
        if (id == ResourceUtil.getId(mContext,"w43_tv_confirm")){
            String account = etAccount.getContent();
            String pwd = etPwd.getContent();
            if (isNativeRegister) {
                // The locked guest account goes straight to login with mode 2 from the presenter,
                // skipping the register validation and agreement check.
                presenter.login(account, pwd, 2);
            } else {
                // Registration requires ValidatorUtil.checkRegister to accept the account,
                // password and agreement flag.
                if (ValidatorUtil.checkRegister(account, pwd, isAgree)){
                    presenter.routineRegister(account, pwd);
                }
            }
        }
        if (id == ResourceUtil.getId(mContext,"w43_tv_account_login")){
            //返回到上一个视图
            viewStackManager.removeTopView();
        }
        if (id == ResourceUtil.getId(mContext,"w43_tv_phone_login")){
            //切换到手机登录
            viewStackManager.addView(getUserDialog().getW43LoginView(1));
            viewStackManager.removeView(this);
        }
    }

    public void onDestroyPresenter() {
        if (presenter != null) {
            presenter = null;
        }
    }

    //按资源ID获取图文混排中的图片，gameResId为图片资源ID
    Html.ImageGetter imgGetterFromProject = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String gameResId) {
            // The image source string must be a decimal resource id; anything else throws
            // NumberFormatException.
            int id = Integer.parseInt(gameResId);
            Drawable drawable = getResources().getDrawable(id);
            // Every image is drawn as a 15dp square, whatever its intrinsic size.
            drawable.setBounds(0, 0, DisplayUtil.dp2px(mContext,15),DisplayUtil.dp2px(mContext,15));
            return drawable;
        }
    };
}
