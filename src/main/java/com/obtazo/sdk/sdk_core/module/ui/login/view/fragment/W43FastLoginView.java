/*
 * Runs an automatic login with a saved account while showing a spinner, then hands the result to
 * the SDK after a short pause. Making the view VISIBLE reads the stored account history and passes
 * each entry flagged quik_login to the presenter, which answers through onLogin. On success,
 * onLogin posts a 2-second delayed runnable that reports to ServerApi and closes the dialog,
 * unless the user taps change-account first. That tap sets removeFastLogin and clears the handler.
 * On failure, or when the history is empty, the view replaces itself through the shared
 * ViewStackManager with the mixed or plain login view, depending on isLoginMix.
 */
package com.obtazo.sdk.sdk_core.module.ui.login.view.fragment;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.sp.SpHelperUtil;
import com.obtazo.sdk.sdk_core.module.inner.ServerApi;
import com.obtazo.sdk.sdk_core.module.inner.info.AppInfo;
import com.obtazo.sdk.sdk_core.module.inner.info.LoginControlInfo;
import com.obtazo.sdk.sdk_core.module.ui.login.presenter.W43FastLoginPresenter;
import com.obtazo.sdk.sdk_core.module.ui.login.view.ViewStackManager;
import com.obtazo.sdk.sdk_core.module.ui.login.view.dialog.W43UserDialog;
import com.obtazo.sdk.sdk_core.module.ui.login.view.fragment.iview.IW43FastLoginView;

import org.json.JSONArray;

public class W43FastLoginView extends FrameLayout implements IW43FastLoginView {
    private W43FastLoginPresenter presenter;

    private TextView tvFastUserName;
    private ImageView ivFastLoading;
    private TextView fastChangeAccount;     //快速登录切换账号

    private Context mContext;
    private ViewStackManager viewStackManager;

    /**
     * Only carries the delayed success callback posted by onLogin; every exit path clears it with
     * removeCallbacksAndMessages(null) so the result is not delivered after this view has been
     * left.
     */
    Handler handler = new Handler();
    /**
     * Set when the user switches accounts; the delayed runnable checks it as a second guard and
     * drops the success result.
     */
    private boolean removeFastLogin = false;

    public W43FastLoginView(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public W43FastLoginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
    }

    /**
     * All constructors end here, so inflation and presenter creation in setupUI happen once per
     * instance.
     */
    public W43FastLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        setupUI();
    }

    private void setupUI(){
        //创建view
        LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(mContext,  "w43_view_fast_login"), this);

        if (presenter == null) {
            presenter = new W43FastLoginPresenter(this);
        }

        // Starts cleared so a new instance can deliver its success result.
        removeFastLogin = false;
        viewStackManager = ViewStackManager.getInstance();

        init();
    }

    private void init() {
        tvFastUserName = this.findViewById(ResourceUtil.getId(mContext, "w43_tv_fast_user_name"));
        ivFastLoading = this.findViewById(ResourceUtil.getId(mContext, "w43_iv_fast_loading"));
        fastChangeAccount = this.findViewById(ResourceUtil.getId(mContext, "w43_tv_fast_change_account"));
        fastChangeAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                removeFastLogin = true;
                if(handler != null) handler.removeCallbacksAndMessages(null);
                // Uses the same fallback as a failed login (argument 2), while an empty history
                // uses argument 3.
                if(getUserDialog().isLoginMix){
                    viewStackManager.addView(getUserDialog().getW43LoginMixView(2));
                    viewStackManager.removeView(W43FastLoginView.this);
                }else {
                    viewStackManager.addView(getUserDialog().getW43LoginView(2));
                    viewStackManager.removeView(W43FastLoginView.this);
                }
            }
        });

        ivFastLoading.setAnimation(rotaAnimation());
    }

    private Animation rotaAnimation() {
        RotateAnimation rotate=new RotateAnimation(0, 355, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());//不停顿
        rotate.setDuration(888);
        rotate.setRepeatCount(Animation.INFINITE);//设置动画重复次数
        rotate.setStartOffset(0);
        rotate.setRepeatMode(Animation.RESTART);//设置重复模式
        return rotate;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            if (getUserDialog() != null) {
                getUserDialog().setGravityUpdate(Gravity.TOP);
            }
            submitLogin(SpHelperUtil.obtainAcctPwd());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(handler != null) handler.removeCallbacksAndMessages(null);
    }

    /**
     * Casts whatever dialog the ViewStackManager holds, so this view expects to live inside a
     * W43UserDialog.
     */
    public W43UserDialog getUserDialog() {
        return (W43UserDialog) viewStackManager.getDialog();
    }

    /**
     * With no history it falls back to a login view and returns. Otherwise every entry with
     * quik_login true is sent to the presenter, and entries without it are skipped. For example,
     * with [{a, false}, {b, true}] only b logs in.
     */
    private void submitLogin(JSONArray array) {
        //如果账号历史为空
        if (array.length() == 0) {
            if(getUserDialog().isLoginMix){
                viewStackManager.addView(getUserDialog().getW43LoginMixView(3));
                viewStackManager.removeView(W43FastLoginView.this);
            }else {
                viewStackManager.addView(getUserDialog().getW43LoginView(3));
                viewStackManager.removeView(W43FastLoginView.this);
            }
            return;
        }

        // A non-object entry makes getJSONObject throw; the catch ends the loop, so later entries
        // are not tried.
        try {
            for(int i = 0 ; i < array.length(); i++){
                if(array.getJSONObject(i).optBoolean("quik_login")){
                    String account = array.getJSONObject(i).optString("account");
                    String password = array.getJSONObject(i).optString("password");
                    presenter.login(account, password);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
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
    public void onLogin(final int code, final String msg, final LoginControlInfo loginControlInfo) {

        // Posted for every result code but acts only on 200; for other codes the else branch below
        // removes it at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(removeFastLogin){
                    return;
                }
                if (code == 200) {
                    // Routes the result through the activity's UI thread before notifying
                    // ServerApi and finishing the dialog.
                    AppInfo.getInstance().getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ServerApi.getInstance().sdkOnLoginResult(
                                    code, msg, loginControlInfo);
                            getUserDialog().callBackFinish();

                            onDestroyPresenter();
                        }
                    });
                }
            }
        }, 2000);

        if (code == 200) {

            if (loginControlInfo != null) {
                // An empty username hides the label, but the greeting text is still set on it.
                if (TextUtils.isEmpty(loginControlInfo.getUsername())) {
                    tvFastUserName.setVisibility(GONE);
                }
                tvFastUserName.setText("欢迎您，" + loginControlInfo.getUsername());
            }
        } else {
            // The failure result is reported right away with null control info, and the view falls
            // back to a login page instead of waiting.
            ServerApi.getInstance().sdkOnLoginResult(
                    code, msg, null);
            if(handler != null) handler.removeCallbacksAndMessages(null);
            if(getUserDialog().isLoginMix){
                viewStackManager.addView(getUserDialog().getW43LoginMixView(2));
                viewStackManager.removeView(W43FastLoginView.this);
            }else {
                viewStackManager.addView(getUserDialog().getW43LoginView(2));
                viewStackManager.removeView(W43FastLoginView.this);
            }
        }
    }

    /**
     * Drops the presenter reference once the result has been handed off.
     */
    public void onDestroyPresenter() {
        if (presenter != null) {
            presenter = null;
        }
    }
}
