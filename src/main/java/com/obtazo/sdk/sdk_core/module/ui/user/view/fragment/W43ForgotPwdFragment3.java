/*
 * Final step of password recovery: it shows where the code was sent, lets the user request a code
 * with a 60-second resend lock, and submits the code and new password to the presenter. It learns
 * the phone and username only from a ForgotPwdPhoneEvent posted by step 1, which also fills the
 * hint and starts the countdown; until then both fields are null. After a successful reset it logs
 * out with the server message, opens login and closes the activity. On a failed send or on
 * destroy, cancle stops the timer and re-enables the button.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.view.fragment;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtazo.sdk.sdk_core.genneral.base.BaseFragment;
import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.ValidatorUtil;
import com.obtazo.sdk.sdk_core.genneral.view.CustomEditText;
import com.obtazo.sdk.sdk_core.module.bean.ForgotPwdPhoneEvent;
import com.obtazo.sdk.sdk_core.module.constant.W43Constant;
import com.obtazo.sdk.sdk_core.module.inner.ServerApi;
import com.obtazo.sdk.sdk_core.module.inner.info.AppInfo;
import com.obtazo.sdk.sdk_core.module.ui.user.presenter.W43ForgotPwdPresenter3;
import com.obtazo.sdk.sdk_core.module.ui.user.view.activity.W43ForgotPwdActivity;
import com.obtazo.sdk.sdk_core.module.ui.user.view.fragment.ivew.IW43ForgotPwdView3;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class W43ForgotPwdFragment3 extends BaseFragment<W43ForgotPwdPresenter3> implements IW43ForgotPwdView3, View.OnClickListener {
    /**
     * Static instance reused by newInstance, so field values such as phone and username stay from
     * one use to the next.
     */
    private static W43ForgotPwdFragment3 instantiate;
    private TextView w43TvHint1;

    private CustomEditText etSendCode;
    private CustomEditText etNewPwd;
    private CustomEditText etVerifiPwd;
    private ImageView deleteSendCode;
    private ImageView deleteNewPwd;
    private ImageView deleteVerifiPwd;
    private TextView tvGetCode;
    private CountDownTimer timer;
    /**
     * Seconds shown on the button: reset to 60 by each startCodeTimer and lowered by one in each
     * onTick.
     */
    private int second;
    private CheckBox cbNewPassword;
    private CheckBox cbVerifiPassword;
    /**
     * Both this and phone are filled only by onEvent; onClick submits username, and the get-code
     * button sends to phone.
     */
    private String username;
    private String phone;


    public static W43ForgotPwdFragment3 newInstance() {
        if (instantiate == null) {
            instantiate = new W43ForgotPwdFragment3();
        }
        return instantiate;
    }

    @Override
    protected W43ForgotPwdPresenter3 obtainPresenter() {
        return new W43ForgotPwdPresenter3(this);
    }

    @Override
    protected void subOnCreate(View view) {
        this.w43TvHint1 = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "w43_tv_hint1"));
        TextView w43TvHint2 = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "w43_tv_hint2"));
        TextView tvConfirm = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "w43_tv_confirm"));
        tvConfirm.setOnClickListener(this);

        w43TvHint2.setText("收不到验证码? 请联系客服! ");

        this.etSendCode = (CustomEditText) view.findViewById(ResourceUtil.getId(getActivity(), "w43_et_send_code"));
        this.etSendCode.setInputType(InputType.TYPE_CLASS_TEXT);
        this.etSendCode.setKeyListener("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@.");
        this.deleteSendCode = (ImageView) this.etSendCode.findViewById(ResourceUtil.getId(getActivity(), "w43_delete_text"));
        this.deleteSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                W43ForgotPwdFragment3.this.etSendCode.setContent("");
            }
        });
        this.tvGetCode = (TextView) this.etSendCode.findViewById(ResourceUtil.getId(getActivity(), "w43_tv_btn"));
        this.tvGetCode.setText("获取验证码");
        this.tvGetCode.setVisibility(View.VISIBLE);
        this.tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A code is requested only when the stored phone passes validation. The countdown
                // starts right away, without waiting for the presenter's answer, and
                // onSendCaptchaFailure undoes it.
                if (ValidatorUtil.checkPhone(W43ForgotPwdFragment3.this.phone)) {
                    presenter.sendCaptcha(W43ForgotPwdFragment3.this.phone, "forget");

                    W43ForgotPwdFragment3.this.startCodeTimer();
                }
            }
        });


        this.etNewPwd = (CustomEditText) view.findViewById(ResourceUtil.getId(getActivity(), "w43_et_new_pwd"));
        this.etNewPwd.setInputType(InputType.TYPE_CLASS_TEXT);
        this.etNewPwd.setKeyListener("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@.");
        this.cbNewPassword = (CheckBox) this.etNewPwd.findViewById(ResourceUtil.getId(getActivity(), "w43_et_eye"));
        this.cbNewPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                W43ForgotPwdFragment3.this.etNewPwd.setContentToPwd(W43ForgotPwdFragment3.this.cbNewPassword.isChecked());
            }
        });
        this.deleteNewPwd = (ImageView) this.etNewPwd.findViewById(ResourceUtil.getId(getActivity(), "w43_delete_text"));
        this.deleteNewPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                W43ForgotPwdFragment3.this.etNewPwd.setContent("");
            }
        });
        this.etNewPwd.showEyeCheckBox();
        // Brings the field into line with the eye checkbox's current state before the user first
        // touches it.
        this.etNewPwd.setContentToPwd(this.cbNewPassword.isChecked());


        this.etVerifiPwd = (CustomEditText) view.findViewById(ResourceUtil.getId(getActivity(), "w43_et_verifi_pwd"));
        this.etVerifiPwd.setInputType(InputType.TYPE_CLASS_TEXT);
        this.etVerifiPwd.setKeyListener("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@.");
        this.cbVerifiPassword = (CheckBox) this.etVerifiPwd.findViewById(ResourceUtil.getId(getActivity(), "w43_et_eye"));
        this.cbVerifiPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                W43ForgotPwdFragment3.this.etVerifiPwd.setContentToPwd(W43ForgotPwdFragment3.this.cbVerifiPassword.isChecked());
            }
        });
        this.deleteVerifiPwd = (ImageView) this.etVerifiPwd.findViewById(ResourceUtil.getId(getActivity(), "w43_delete_text"));
        this.deleteVerifiPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                W43ForgotPwdFragment3.this.etVerifiPwd.setContent("");
            }
        });
        this.etVerifiPwd.showEyeCheckBox();
        // Same setup as the new-password field: the confirm field has its own checkbox and delete
        // icon, so each field's visibility is toggled on its own.
        this.etVerifiPwd.setContentToPwd(this.cbVerifiPassword.isChecked());

        this.setCustomEditText(this.etSendCode, "", "请输入验证码", true);
        this.setCustomEditText(this.etNewPwd, "", "请输入新密码", true);
        this.setCustomEditText(this.etVerifiPwd, "", "请再次输入新密码", true);
    }

    /**
     * Locks the get-code button for 60 s. The timer is built once and reused; cancle nulls it, so
     * the next start builds a new one. A running countdown is stopped before it starts again.
     */
    private void startCodeTimer() {
        second = 60;
        tvGetCode.setEnabled(false);
        tvGetCode.setText("等待60s");
        tvGetCode.setTextColor(Color.parseColor("#F44336"));
        if (timer == null) {
            // 60000 ms in total at 1000 ms steps. Each onTick lowers second by one, so after three
            // ticks the label reads 57s; onFinish restores the button no matter where second
            // stopped.
            timer = new CountDownTimer(60*1000, 1000) {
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
        timer.cancel();
        timer.start();
    }

    @Override
    public void onSendCaptchaFailure() {
        // A failed send lifts the lock at once, so the user does not wait out the 60 s to try
        // again.
        cancle();
    }

    @Override
    public void onResetPwd(String message) {
        // 重置密码成功,用重置后的账号注销,登录
        ServerApi.getInstance().doLogout(AppInfo.getInstance().getActivity(), message);
        // Logs out before opening login. The logout must come first.
        ServerApi.getInstance().doLogin(AppInfo.getInstance().getActivity());

        ((W43ForgotPwdActivity) getActivity()).finishActivity();
    }

    @Override
    public void onDestroyFragment() {
        // Stops the countdown so its callbacks stop writing to the button once the fragment is
        // destroyed.
        cancle();
    }

    /**
     * The null checks let this run before the views exist or more than once; it always leaves the
     * button enabled with the resend label.
     */
    public void cancle() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        if (this.tvGetCode != null) {
            this.tvGetCode.setEnabled(true);
            this.tvGetCode.setText("发送验证码");
            this.tvGetCode.setTextColor(Color.parseColor("#333333"));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtil.getId(getActivity(), "w43_tv_confirm")) {
            String code = etSendCode.getContent();
            String pwd = etNewPwd.getContent();
            String verifiPwd = etVerifiPwd.getContent();

            // The request goes out only when the code, the new password and its repeat pass
            // checkMobileResetPwd. The username sent is the one from the last ForgotPwdPhoneEvent.
            if (ValidatorUtil.checkMobileResetPwd(code, pwd, verifiPwd)) {
                presenter.phoneForget(W43Constant.FORGOT_PASSWORD, username, code, pwd);
            }
        }
    }

    // 订阅消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ForgotPwdPhoneEvent info) {
        // Exact class match, so subclasses of ForgotPwdPhoneEvent are ignored; within that, only
        // code 0 is handled.
        if (info.getClass() == ForgotPwdPhoneEvent.class) {
            if (info.getCode() == 0) {
                // The hint masks the middle of the number, keeping the first three and last four
                // characters: 13812345678 shows as 138****5678.
                phone =  info.getPhone();
                // 已绑定手机号
                String encryptionPhone = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length());
                username = info.getUsername();
                this.w43TvHint1.setText("已经给" + encryptionPhone + "号码发送一条验证码信息");
                // Locks the resend button as soon as the step-1 result arrives, to match the hint
                // that a code has already been sent.
                startCodeTimer();
            }
        }
    }

    @Override
    protected String subOnViewStr() {
        return "w43_fragment_forgot_pwd3";
    }
}
