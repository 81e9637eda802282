/*
 * Shows the signed-in user's account center as a four-row list (account, password, phone binding,
 * real-name status). A tap on a row becomes an SDK action, after which the hosting
 * W43AccountCenterActivity is closed. subOnCreate finds the ListView, wraps the shared list in a
 * W43AccountAdapter with the click listener, then fills the list through setAccountData. The
 * adapter holds that same list object, so a refresh clears, refills and notifies it rather than
 * replacing the reference. newInstance hands out one static instance that keeps the list and
 * listener between uses, while onDestroyFragment drops the view and adapter.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.view.fragment;

import android.view.View;
import android.widget.ListView;

import com.obtazo.sdk.sdk_core.genneral.base.BaseFragment;
import com.obtazo.sdk.sdk_core.genneral.base.IBasePresenter;
import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.module.W43SDK;
import com.obtazo.sdk.sdk_core.module.bean.CommonItemBean;
import com.obtazo.sdk.sdk_core.module.constant.W43Constant;
import com.obtazo.sdk.sdk_core.module.inner.ServerApi;
import com.obtazo.sdk.sdk_core.module.inner.info.AppInfo;
import com.obtazo.sdk.sdk_core.module.inner.info.LoginControlInfo;
import com.obtazo.sdk.sdk_core.module.ui.user.adapter.W43AccountAdapter;
import com.obtazo.sdk.sdk_core.module.ui.user.view.activity.W43AccountCenterActivity;
import com.obtazo.sdk.sdk_core.module.ui.user.view.dialog.W43ChangePwdDialog;

import java.util.ArrayList;
import java.util.List;

public class W43AccountFragment extends BaseFragment {

    /**
     * Single shared instance for newInstance, created on the first call and not reset anywhere in
     * this class.
     */
    private static W43AccountFragment instantiate;
    private ListView lv;
    /**
     * Handed to the adapter by reference in subOnCreate, so setAccountData must change it in place
     * for the adapter to see the new rows.
     */
    private List<CommonItemBean> list = new ArrayList<>();
    private W43AccountAdapter adapter;

    public static W43AccountFragment newInstance() {
        if (instantiate == null) {
            instantiate = new W43AccountFragment();
        }
        return instantiate;
    }

    @Override
    protected void subOnCreate(View view) {
        lv = (ListView) view.findViewById(ResourceUtil.getId(getActivity(), "w43_lv"));
        // The adapter has to exist before setAccountData runs, because that method ends with
        // adapter.notifyDataSetChanged.
        adapter = new W43AccountAdapter(getActivity(), list, lv, listener);
        lv.setAdapter(adapter);
        setAccountData();
    }


    /**
     * Picks the action by the id stored in each CommonItemBean, not by position, so reordering
     * rows in setAccountData keeps each action tied to its row. The checks are separate ifs; a
     * matching branch starts its action and then closes the host activity, and an id matching none
     * does nothing.
     */
    W43AccountAdapter.IAccountListener listener = new W43AccountAdapter.IAccountListener() {
        @Override
        public void click(int position) {
            int id = list.get(position).getId();
            if(id == W43Constant.ACCOUNT_ACCOUNT){
                // With no switch-login callback set, the SDK logs out and opens login again; with
                // one set, it logs out and reports a switch result with code 200 instead of
                // showing login.
                if (W43SDK.getInstance().switchLoginCallback == null) {
                    // 退出登录
                    ServerApi.getInstance().doLogout(AppInfo.getInstance().getActivity());
                    // 登录
                    ServerApi.getInstance().doLogin(AppInfo.getInstance().getActivity());
                } else {
                    // 退出登录
                    ServerApi.getInstance().doLogout(AppInfo.getInstance().getActivity());
                    // 切换登录成功
                    ServerApi.getInstance().sdkOnSwitchLoginResult(200, "切换成功");
                }
                ((W43AccountCenterActivity) getActivity()).finishActivity();
            }
            if(id == W43Constant.ACCOUNT_PWD){
                // The dialog is built on the activity kept in AppInfo, not on the account center
                // that is finished on the next line.
                new W43ChangePwdDialog(AppInfo.getInstance().getActivity()).show();
                ((W43AccountCenterActivity) getActivity()).finishActivity();
            }
            
            if(id == W43Constant.ACCOUNT_PHONE_BINDING){
                ServerApi.getInstance().doBindPhone(AppInfo.getInstance().getActivity());
                ((W43AccountCenterActivity) getActivity()).finishActivity();
            }
            
            if(id == W43Constant.ACCOUNT_REAL_NAME){
                ServerApi.getInstance().doRealNameAuth(AppInfo.getInstance().getActivity(), W43Constant.REALNAME_ACCOUNT);
                ((W43AccountCenterActivity) getActivity()).finishActivity();
            }
           
        }
    };

    public void setAccountData() {
        String username = LoginControlInfo.getInstance().getUsername();
        // The phone and real-name rows each get an HTML status string and a button label; once
        // bound or verified, the label is the empty string.
        String bindingPhone = (LoginControlInfo.getInstance().isBind_phone() ? "<b><font color=\"#00ba03\">已绑定</font><b>" : "<font color=\"#999999\">未绑定手机</font>");
        String bindingButton = LoginControlInfo.getInstance().isBind_phone() ? "" : "手机绑定";

        String realNameData = LoginControlInfo.getInstance().isIdentity() ? "<b><font color=\"#00ba03\">已实名</font><b>" : "<font color=\"#999999\">未实名认证</font>";
        String realNameButton = LoginControlInfo.getInstance().isIdentity() ? "" : "实名认证";

        // Clearing first stops repeated calls from appending duplicates, so each call leaves
        // exactly four rows: account, password, phone, real name.
        list.clear();
        list.add(new CommonItemBean(W43Constant.ACCOUNT_ACCOUNT, username, ResourceUtil.getDrawableId(getActivity(), "w43_ico_user_center_account"), "切换账号"));
        list.add(new CommonItemBean(W43Constant.ACCOUNT_PWD, "******", ResourceUtil.getDrawableId(getActivity(), "w43_ico_change_pwd"), "修改密码"));
        list.add(new CommonItemBean(W43Constant.ACCOUNT_PHONE_BINDING, bindingPhone, ResourceUtil.getDrawableId(getActivity(), "w43_ico_forget_step2_phone"), bindingButton));
        list.add(new CommonItemBean(W43Constant.ACCOUNT_REAL_NAME, realNameData, ResourceUtil.getDrawableId(getActivity(), "w43_ico_realname"), realNameButton));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyFragment() {
        super.onDestroyFragment();
        // The shared instance outlives its activity, so it lets go of the views built on it.
        lv = null;
        adapter = null;
    }

    @Override
    protected String subOnViewStr() {
        return "w43_layout_listview";
    }
    /**
     * No presenter: every action here calls ServerApi directly, so null is returned to the base
     * class.
     */
    @Override
    protected IBasePresenter obtainPresenter() {
        return null;
    }

}
