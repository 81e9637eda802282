/*
 * Base for SDK fragments that inflates a layout named by subOnViewStr, obtains a presenter and
 * hands the view to subOnCreate. Loading is shown with a LoadingDialog the fragment owns, created
 * on first use and dropped when hidden. Cleanup goes through onDestroyFragment, which both
 * teardown paths call.
 */
package com.obtazo.sdk.sdk_core.genneral.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.ToastUtil;
import com.obtazo.sdk.sdk_core.genneral.view.CustomEditText;
import com.obtazo.sdk.sdk_core.genneral.view.dialog.LoadingDialog;
import com.obtazo.sdk.sdk_core.module.bean.DestroyEvent;
import com.obtazo.sdk.sdk_core.module.inner.info.AppInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base for SDK fragments; it registers on EventBus when its view is created and releases its
 * presenter and unregisters when that view is destroyed, or when a DestroyEvent with code 0
 * arrives, which BaseActivity posts from onDestroy.
 */
public abstract class BaseFragment<P extends IBasePresenter> extends Fragment {

    public P presenter;
    private LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resource ids are looked up on the activity AppInfo holds, not on the fragment's host,
        // and the view is inflated with no parent.
        View view = inflater.inflate(ResourceUtil.getLayoutId(AppInfo.getInstance().getActivity(), subOnViewStr()), null);
        // The presenter exists before subOnCreate runs, so view setup may use it.
        presenter = obtainPresenter();

        // Registration happens before subOnCreate, so events posted during view setup already
        // reach onEvent.
        EventBus.getDefault().register(this);
        subOnCreate(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with onCreateView, so a view built again registers once and a gone one is freed.
        onDestroyFragment();
        EventBus.getDefault().unregister(this);
    }

    protected abstract void subOnCreate(View view);

    protected abstract String subOnViewStr();

    protected abstract P obtainPresenter();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DestroyEvent event) {
        // The exact class match skips subclasses of DestroyEvent, and any code other than 0 is
        // ignored.
        if (event.getClass() == DestroyEvent.class && event.getCode() == 0) {
            onDestroyFragment();
            EventBus.getDefault().unregister(this);
        }
    }

    public void onDestroyFragment() {

        // Nulling the presenter lets the event path and onDestroyView both run this without
        // destroying the presenter twice.
        if (presenter != null) {
            presenter.onDestroyPresenter();
            presenter = null;
        }
        hideLoading();
    }

    /**
     * 设置自定义编辑框(例如：用户，密码一类.带有清除相关文本按钮的编辑框)
     *
     * @param customEditText 编辑框
     */
    public void setCustomEditText(CustomEditText customEditText, int iconId, String hint, boolean isAppear) {
        customEditText.setIcon(iconId);
        customEditText.setHint(hint);
        customEditText.hideDelete();
        customEditText.setDeleteTextClosed(isAppear);
    }

    public void setCustomEditText(CustomEditText customEditText, String text, String hint, boolean isAppear) {
        customEditText.setText(text);
        customEditText.setHint(hint);
        customEditText.hideDelete();
        customEditText.setDeleteTextClosed(isAppear);
    }

    /**
     * loading
     */
    public void showLoading() {
        if (loadingDialog == null) {
            // Created lazily with the activity from AppInfo and reused until hideLoading, so
            // repeated calls show one dialog.
            loadingDialog = new LoadingDialog(AppInfo.getInstance().getActivity(), "加载中...");
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Dropping the reference means the next showLoading builds a new dialog.
            loadingDialog = null;
        }
    }

    public void showToast(CharSequence msg) {
        ToastUtil.showShortToastSafe(msg);
    }

    public void showLongToast(CharSequence msg) {
        ToastUtil.showLongToastSafe(msg);
    }

}
