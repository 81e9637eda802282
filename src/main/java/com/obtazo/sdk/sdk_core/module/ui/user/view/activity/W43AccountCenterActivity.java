/*
 * Hosts one account-center page in a single container. The page and its title are chosen once,
 * from the launch intent, when subOnCreate runs, and are installed with one fragment transaction.
 * The right title button closes the screen through finishActivity, the same public method other
 * code can call. The activity has no presenter of its own.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.view.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.obtazo.sdk.sdk_core.genneral.base.BaseActivity;
import com.obtazo.sdk.sdk_core.genneral.base.IBasePresenter;
import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.module.constant.W43Constant;
import com.obtazo.sdk.sdk_core.module.ui.user.view.fragment.W43AccountFragment;
import com.obtazo.sdk.sdk_core.module.ui.user.view.fragment.W43GiftBagFragment;
import com.obtazo.sdk.sdk_core.module.ui.user.view.fragment.W43RedPacketFragment;
import com.obtazo.sdk.sdk_core.module.ui.user.view.fragment.W43ServiceFragment;
import com.obtazo.sdk.sdk_core.module.ui.user.view.fragment.W43ShareFragment;

/**
 * Account center. The int extra "pos" is a W43Constant.ROUND_* id and picks the page shown;
 * missing, it shows the account page.
 */
public class W43AccountCenterActivity extends BaseActivity {

    @Override
    protected void subOnCreate() {
        // Any value not matched below, including this default, falls through to the account page;
        // for example pos equal to ROUND_SHARE gives the title 分享 and the share page, while an
        // unknown id such as one from a newer caller shows 账号.
        int pos = getIntent().getIntExtra("pos", W43Constant.ROUND_ACC);
        // The ROUND_* ids are not final, so they cannot be switch labels.
        Fragment fragment;
        if (pos == W43Constant.ROUND_GIFT_BAG) {
            setTitleStr("礼包");
            fragment = W43GiftBagFragment.newInstance();
        } else if (pos == W43Constant.ROUND_SERVICE) {
            setTitleStr("客服");
            fragment = W43ServiceFragment.newInstance();
        } else if (pos == W43Constant.ROUND_SHARE) {
            setTitleStr("分享");
            fragment = W43ShareFragment.newInstance();
        } else if (pos == W43Constant.ROUND_RED_PACKET) {
            setTitleStr("红包");
            fragment = W43RedPacketFragment.newInstance();
        } else {
            setTitleStr("账号");
            fragment = W43AccountFragment.newInstance();
        }
        // replace, not add, so a fragment restored after recreation is not shown twice.
        getSupportFragmentManager().beginTransaction()
                .replace(ResourceUtil.getId(this, "w43_fl_content"), fragment)
                .commit();

        setVisibilityRight(View.VISIBLE);
        // The right title button is made visible just above and wired here to close the whole
        // screen, not just the current page.
        getLlTitleRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    /**
     * Closes the account center, e.g. after a page started another flow.
     */
    public void finishActivity() {
        finish();
    }

    @Override
    protected String subOnViewStr() {
        // Names the layout, which must contain w43_fl_content for the fragment transaction above
        // to find its container.
        return "w43_activity_account_center";
    }

    @Override
    protected IBasePresenter obtainPresenter() {
        // No presenter: this screen only picks and hosts a page.
        return null;
    }
}
