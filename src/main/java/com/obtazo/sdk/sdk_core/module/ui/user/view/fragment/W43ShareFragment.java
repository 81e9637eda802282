/*
 * Fragment with no presenter that inflates the same layout name as the service screen and does
 * nothing in subOnCreate, so that layout shows without its grid filled or clicks wired.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.view.fragment;

import android.view.View;

import com.obtazo.sdk.sdk_core.genneral.base.BaseFragment;
import com.obtazo.sdk.sdk_core.genneral.base.IBasePresenter;

public class W43ShareFragment extends BaseFragment {

    public W43ShareFragment() {
    }

    public static W43ShareFragment newInstance() {
        return new W43ShareFragment();
    }

    @Override
    protected String subOnViewStr() {
        return "w43_fragment_service";
    }

    @Override
    protected IBasePresenter obtainPresenter() {
        return null;
    }

    @Override
    protected void subOnCreate(View mView) {

    }
}
