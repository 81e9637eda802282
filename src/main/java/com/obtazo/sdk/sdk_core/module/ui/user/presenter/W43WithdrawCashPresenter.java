/*
 * Queries red-bag cash information and submits withdrawals of a given amount through
 * W43WithdrawCashModel. Both requests show a loading state and share one listener, whose callbacks
 * hide it again. On code 200 the cash query passes its map to onRedBagCashSuccess; a successful
 * withdrawal calls onWithdrawCashSuccess and shows a fixed confirmation toast. Any other code
 * shows the server message as a toast. The model is released in onDestroyModel.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.presenter;

import com.obtazo.sdk.sdk_core.genneral.base.BasePresenter;
import com.obtazo.sdk.sdk_core.genneral.base.IBaseView;
import com.obtazo.sdk.sdk_core.module.ui.user.model.W43WithdrawCashModel;
import com.obtazo.sdk.sdk_core.module.ui.user.model.imodel.IW43WithdrawCashModel;
import com.obtazo.sdk.sdk_core.module.ui.user.presenter.ipresenter.IWithdrawCashPresenter;
import com.obtazo.sdk.sdk_core.module.ui.user.view.dialog.ivew.IW43WithdrawCashView;

import java.util.LinkedHashMap;

public class W43WithdrawCashPresenter extends BasePresenter<IW43WithdrawCashView> implements IWithdrawCashPresenter {

    private W43WithdrawCashModel withdrawCashModel;

    public W43WithdrawCashPresenter(IBaseView iView) {
        super(iView);
        if (withdrawCashModel == null) withdrawCashModel = new W43WithdrawCashModel();
    }

    @Override
    public void redBagCash() {
        iView.showLoading();
        // The result arrives in onRedBagCashCallback of the shared listener.
        withdrawCashModel.mRedBagCash(listener);
    }

    @Override
    public void withdrawCash(String money) {
        iView.showLoading();
        // money becomes the "money" parameter of the withdrawal request.
        withdrawCashModel.mWithdrawCash(money, listener);
    }

    /**
     * Both requests share this listener, so whichever callback comes first hides the one loading
     * state even if the other request is still running.
     */
    IW43WithdrawCashModel.OnWithdrawCashListener listener = new IW43WithdrawCashModel.OnWithdrawCashListener() {
        @Override
        public void onRedBagCashCallback(int code, String message, LinkedHashMap<String, String> map) {
            iView.hideLoading();
            if (code == 200) {
                // The model sends a non-null map only with code 200, so this branch is the only
                // place the view receives one.
                iView.onRedBagCashSuccess(map);
            } else {
                iView.showLongToast(message);
            }
        }

        @Override
        public void onWithdrawCashCallback(int code, String message) {
            iView.hideLoading();
            if (code == 200) {
                iView.onWithdrawCashSuccess();
                // On success the server's message is dropped in favour of this fixed text, so
                // anything the server says on success is not shown.
                iView.showLongToast("提现提交成功!");
            } else {
                // Failures also include the model's code 400 cases, whose message is an exception
                // text and not server wording.
                iView.showLongToast(message);
            }
        }
    };


    /**
     * 销毁当前当前的model
     */
    @Override
    protected void onDestroyModel() {
        // After release the model is null, so redBagCash and withdrawCash must not be called
        // again.
        if (withdrawCashModel != null) {
            withdrawCashModel.onDestroyMode();
            withdrawCashModel = null;
        }
    }
}
