/*
 * First step of password recovery: takes a username, checks it with ValidatorUtil and asks the
 * presenter to look up the phone bound to it. When the presenter answers through onMobileResetPwd,
 * the fragment tells W43ForgotPwdActivity to switch to step 2. It then posts a ForgotPwdPhoneEvent
 * with the phone and the username saved at click time, which W43ForgotPwdFragment3 consumes. One
 * static instance is reused through newInstance.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.view.fragment;

import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtazo.sdk.sdk_core.genneral.base.BaseFragment;
import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.ValidatorUtil;
import com.obtazo.sdk.sdk_core.genneral.view.CustomEditText;
import com.obtazo.sdk.sdk_core.module.bean.ForgotPwdPhoneEvent;
import com.obtazo.sdk.sdk_core.module.constant.W43Constant;
import com.obtazo.sdk.sdk_core.module.ui.user.presenter.W43ForgotPwdPresenter1;
import com.obtazo.sdk.sdk_core.module.ui.user.view.activity.W43ForgotPwdActivity;
import com.obtazo.sdk.sdk_core.module.ui.user.view.fragment.ivew.IW43ForgotPwdView1;

import org.greenrobot.eventbus.EventBus;

public class W43ForgotPwdFragment1 extends BaseFragment<W43ForgotPwdPresenter1> implements IW43ForgotPwdView1, View.OnClickListener {

    private CustomEditText cetAccount;
    private static W43ForgotPwdFragment1 instantiate;
    /**
     * Set on each confirm click and read again in onMobileResetPwd, so the event carries the
     * username that was actually submitted.
     */
    private String username;

    public static W43ForgotPwdFragment1 newInstance() {
        if (instantiate == null) {
            instantiate = new W43ForgotPwdFragment1();
        }
        return instantiate;
    }

    @Override
    protected W43ForgotPwdPresenter1 obtainPresenter() {
        return new W43ForgotPwdPresenter1(this);
    }

    @Override
    protected void subOnCreate(View view) {
        cetAccount = (CustomEditText) view.findViewById(ResourceUtil.getId(getActivity(), "w43_et_account"));
        TextView tvConfirm = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "w43_tv_confirm"));
        tvConfirm.setOnClickListener(this);

        cetAccount.setInputType(InputType.TYPE_CLASS_TEXT);
        cetAccount.setKeyListener("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@.");
        ImageView deleteText = (ImageView) cetAccount.findViewById(ResourceUtil.getId(getActivity(), "w43_delete_text"));
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                W43ForgotPwdFragment1.this.cetAccount.setContent("");
            }
        });
        this.setCustomEditText(cetAccount, "", "请输入用户名 (账号)", true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtil.getId(getActivity(), "w43_tv_confirm")) {
            username = cetAccount.getContent();

            // Nothing goes to the presenter when the username fails validation.
            if (ValidatorUtil.checkMobileResetPwd(username)) {
                presenter.phoneForget(W43Constant.FORGOT_USERNANE, username);
            }
        }
    }

    @Override
    public void onMobileResetPwd(String phone) {
        ((W43ForgotPwdActivity) getActivity()).setViewData(2, phone);

        // Code 0 is the only value W43ForgotPwdFragment3.onEvent acts on. Because this is a plain
        // post and not a sticky one, only subscribers registered at this moment receive it.
        EventBus.getDefault().post(new ForgotPwdPhoneEvent(0, phone, username));
    }

    @Override
    protected String subOnViewStr() {
        return "w43_fragment_forgot_pwd1";
    }
}
