/*
 * Runs the three-step forgot-password flow inside one container. subOnCreate builds the step
 * fragments once and commits them in a single transaction, the first shown and the others hidden;
 * setViewData later switches the visible step by showing one and hiding the rest. The steps array
 * is the state both methods share, so setViewData must only be called after subOnCreate has filled
 * it. The left title button closes the screen.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.view.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.obtazo.sdk.sdk_core.genneral.base.BaseActivity;
import com.obtazo.sdk.sdk_core.genneral.base.IBasePresenter;
import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.module.ui.user.view.fragment.W43ForgotPwdFragment1;
import com.obtazo.sdk.sdk_core.module.ui.user.view.fragment.W43ForgotPwdFragment2;
import com.obtazo.sdk.sdk_core.module.ui.user.view.fragment.W43ForgotPwdFragment3;

/**
 * Forgot-password screen. The steps are indexed 0 to 2 and all added at once, so each step is
 * subscribed to EventBus before an earlier step posts to it; only the current one is shown.
 */
public class W43ForgotPwdActivity extends BaseActivity {

    /**
     * Step fragments by index, created in subOnCreate; setViewData indexes into it.
     */
    private Fragment[] steps;

    @Override
    protected void subOnCreate() {
        setTitleStr("忘记密码");
        setVisibilityLeft(View.VISIBLE);
        getLLTitleLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        // The array order fixes the indices setViewData takes: index 0 is W43ForgotPwdFragment1
        // and index 2 is W43ForgotPwdFragment3.
        steps = new Fragment[]{W43ForgotPwdFragment1.newInstance(), W43ForgotPwdFragment2.newInstance(), W43ForgotPwdFragment3.newInstance()};
        int containerId = ResourceUtil.getId(this, "w43_fl_content");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < steps.length; i++) {
            if (i == 0) {
                // replace drops any step restored after recreation.
                transaction.replace(containerId, steps[i]);
            } else {
                // The later steps are added hidden, so they exist and can receive events while
                // only the first one is visible.
                transaction.add(containerId, steps[i]).hide(steps[i]);
            }
        }
        transaction.commit();
    }

    /**
     * Shows step index. phone is the bound number; the step gets it, with the username, through
     * the ForgotPwdPhoneEvent posted right after this call.
     */
    public void setViewData(int index, String phone) {
        // Every step gets an explicit show or hide, so whichever was visible before is hidden; for
        // example index 1 shows W43ForgotPwdFragment2 and hides the other two, and an index
        // outside 0 to 2 hides all three.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < steps.length; i++) {
            if (i == index) {
                transaction.show(steps[i]);
            } else {
                transaction.hide(steps[i]);
            }
        }
        transaction.commit();
    }

    /**
     * Closes the screen, e.g. after the password was reset.
     */
    public void finishActivity() {
        finish();
    }

    @Override
    protected String subOnViewStr() {
        // Names the layout, which must contain w43_fl_content for the steps' container.
        return "w43_activity_forgot_pwd";
    }

    @Override
    protected IBasePresenter obtainPresenter() {
        // No presenter: each step does its own requests.
        return null;
    }
}
