/*
 * Connects the real-name view to the model that submits a name and ID card number. realName shows
 * loading, calls the model, and hides loading in the callback. Code 200 additionally calls the
 * view's onRealName, and the model's message is toasted in both cases. onDestroyModel releases the
 * model, after which realName must not be called.
 */
package com.obtazo.sdk.sdk_core.module.ui.binding.presenter;

import com.obtazo.sdk.sdk_core.genneral.base.BasePresenter;
import com.obtazo.sdk.sdk_core.module.ui.binding.model.W43RealNameModel;
import com.obtazo.sdk.sdk_core.module.ui.binding.model.imodel.IW43RealNameModel;
import com.obtazo.sdk.sdk_core.module.ui.binding.presenter.ipresenter.IW43RealNamePresenter;
import com.obtazo.sdk.sdk_core.module.ui.binding.view.iview.IW43RealNameView;

public class W43RealNamePresenter extends BasePresenter<IW43RealNameView> implements IW43RealNamePresenter {
    private W43RealNameModel realNameModel;

    public W43RealNamePresenter(IW43RealNameView iView) {
        super(iView);
        if (realNameModel == null)
            realNameModel = new W43RealNameModel();
    }

    @Override
    public void realName(String realName, String idcard) {
        iView.showLoading();
        realNameModel.mRealName(realName, idcard, new IW43RealNameModel.OnRealNameListener() {
            @Override
            public void onRealNameCallback(int resultCode, String msg) {
                iView.hideLoading();
                if (resultCode == 200) {
                    iView.onRealName();
                }
                // This runs for success and failure alike, so the message still appears after
                // onRealName has dismissed the dialog.
                iView.showLongToast(msg);
            }
        });
    }

    @Override
    protected void onDestroyModel() {
        if (realNameModel != null) {
            realNameModel.onDestroyMode();
            realNameModel = null;
        }
    }
}
