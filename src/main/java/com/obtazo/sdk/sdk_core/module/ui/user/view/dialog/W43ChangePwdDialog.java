/*
 * Collects the old password and the new one twice, checks all three with
 * ValidatorUtil.checkResetPwd and hands the old and new ones to W43ChangePwdPresenter. The
 * presenter answers through onResetPwd, which only closes the dialog. The three fields share one
 * setup in initPwdField. Leaving through back or the left title button reopens the account center
 * on its account page before dismissing, while a successful change dismisses without reopening it.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;

import com.obtazo.sdk.sdk_core.genneral.base.BaseDialog;
import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.ValidatorUtil;
import com.obtazo.sdk.sdk_core.genneral.view.CustomEditText;
import com.obtazo.sdk.sdk_core.module.constant.W43Constant;
import com.obtazo.sdk.sdk_core.module.ui.user.presenter.W43ChangePwdPresenter;
import com.obtazo.sdk.sdk_core.module.ui.user.view.activity.W43AccountCenterActivity;
import com.obtazo.sdk.sdk_core.module.ui.user.view.dialog.ivew.IW43ChangePwdView;

/**
 * Change-password dialog: old password and the new one twice. Back and the left title button
 * return to the account center, which was closed when this dialog opened.
 */
public class W43ChangePwdDialog extends BaseDialog<W43ChangePwdPresenter> implements IW43ChangePwdView, View.OnClickListener {
    /**
     * The three fields are set in subOnCreate and read only when confirm is clicked.
     */
    private CustomEditText etOldPwd;
    private CustomEditText etNewPwd;
    private CustomEditText etVerifiPwd;

    public W43ChangePwdDialog(Activity context) {
        super(context);
    }

    @Override
    protected W43ChangePwdPresenter obtainPresenter() {
        // The presenter gets this dialog as its view, which is how onResetPwd is called back here.
        return new W43ChangePwdPresenter(this);
    }

    @Override
    protected void subOnCreate() {
        setTitleStr("修改密码");
        setVisibilityLeft(View.VISIBLE);
        // The left title button and confirm share onClick, which tells them apart by view id.
        getLLTitleLeft().setOnClickListener(this);
        findViewById(ResourceUtil.getId(mActivity, "w43_tv_confirm")).setOnClickListener(this);

        etOldPwd = initPwdField("w43_et_old_pwd", "请输入旧密码");
        etNewPwd = initPwdField("w43_et_new_pwd", "请输入新密码");
        etVerifiPwd = initPwdField("w43_et_verifi_pwd", "请再次输入新密码");
    }

    /**
     * Sets up a masked password field with its delete icon and eye checkbox.
     */
    private CustomEditText initPwdField(String idName, String hint) {
        // Each field carries its own delete button and eye checkbox, found inside the field by id.
        final CustomEditText editText = findViewById(ResourceUtil.getId(mActivity, idName));
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        // The same allowed characters apply to all three fields, so the old password and the new
        // one are typed under one rule.
        editText.setKeyListener("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@.");
        // The delete icon empties only the field it belongs to.
        editText.findViewById(ResourceUtil.getId(mActivity, "w43_delete_text")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setContent("");
            }
        });
        final CheckBox eye = editText.findViewById(ResourceUtil.getId(mActivity, "w43_et_eye"));
        // Each click applies the box's new checked state to this field's masking.
        eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setContentToPwd(eye.isChecked());
            }
        });
        editText.showEyeCheckBox();
        // Applies the eye's starting state once, so the masking matches the box before any click.
        editText.setContentToPwd(eye.isChecked());
        // Empty initial text, with the hint given for this field.
        setCustomEditText(editText, "", hint, true);
        return editText;
    }

    /**
     * Back acts like the left title button.
     */
    @Override
    public void onBackPressed() {
        // Routes back through the left button's click, so back also reopens the account center
        // before dismissing.
        getLLTitleLeft().callOnClick();
    }

    @Override
    public void onResetPwd(String message) {
        // Success only closes the dialog; unlike back, it does not reopen the account center.
        dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Reopens the account center on the account page, then closes this dialog.
        if (id == ResourceUtil.getId(mActivity, "w43_ll_title_left")) {
            Intent intent = new Intent(mActivity, W43AccountCenterActivity.class);
            intent.putExtra("pos", W43Constant.ROUND_ACC);
            mActivity.startActivity(intent);
            dismiss();
        }
        if (id == ResourceUtil.getId(mActivity, "w43_tv_confirm")) {
            String oldPwd = etOldPwd.getContent();
            String newPwd = etNewPwd.getContent();
            // The model sends the new password as its own repeat, so the two entries are compared
            // here.
            if (!ValidatorUtil.checkResetPwd(oldPwd, newPwd, etVerifiPwd.getContent()))
                return;
            // Only the old and new password go on; the repeat was needed just for the check above.
            presenter.resetPwd(oldPwd, newPwd);
        }
    }

    @Override
    protected String subOnViewStr() {
        // Names the layout, which must contain the three fields, w43_tv_confirm and the left title
        // button.
        return "w43_dialog_change_pwd";
    }
}
