/*
 * Second step of the password recovery flow: it inflates its own layout, reuses one static
 * instance from newInstance and has no presenter, and both setDataView and onClick have empty
 * bodies.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.view.fragment;

import android.view.View;

import com.obtazo.sdk.sdk_core.genneral.base.BaseFragment;
import com.obtazo.sdk.sdk_core.genneral.base.IBasePresenter;

public class W43ForgotPwdFragment2 extends BaseFragment implements View.OnClickListener {

    private static W43ForgotPwdFragment2 instantiate;

    public static W43ForgotPwdFragment2 newInstance() {
        if (instantiate == null) {
            instantiate = new W43ForgotPwdFragment2();
        }
        return instantiate;
    }

    @Override
    protected void subOnCreate(View view) {
        // 设置data部分
        setDataView();
    }

    protected void setDataView() {
        
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected IBasePresenter obtainPresenter() {
        return null;
    }

    @Override
    protected String subOnViewStr() {
        return "w43_fragment_forgot_pwd2";
    }
}
