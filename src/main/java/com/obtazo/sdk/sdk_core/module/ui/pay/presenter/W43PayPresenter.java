/*
 * Connects the pay view to W43PayModel. Each request shows a loading indicator and passes the
 * shared onPayListener to the model. The listener hides the indicator and forwards the result to
 * the view. After a successful order it also gives ServerApi the order id and the amount from the
 * PayInfoEntity kept by payOrder. onDestroyModel releases the model and clears the field, so the
 * request methods must not be called after it.
 */
package com.obtazo.sdk.sdk_core.module.ui.pay.presenter;

import com.obtazo.sdk.sdk_core.genneral.base.BasePresenter;
import com.obtazo.sdk.sdk_core.module.bean.PayOrderBean;
import com.obtazo.sdk.sdk_core.module.entity.PayInfoEntity;
import com.obtazo.sdk.sdk_core.module.inner.ServerApi;
import com.obtazo.sdk.sdk_core.module.ui.pay.model.W43PayModel;
import com.obtazo.sdk.sdk_core.module.ui.pay.model.imodel.IW43PayModel;
import com.obtazo.sdk.sdk_core.module.ui.pay.presenter.ipresenter.IW43PayPresenter;
import com.obtazo.sdk.sdk_core.module.ui.pay.view.ivew.IW43PayView;

import java.util.List;

public class W43PayPresenter extends BasePresenter<IW43PayView> implements IW43PayPresenter {

    private W43PayModel w43PayModel;
    private PayInfoEntity payInfo;
    /**
     * One listener serves both requests. The order callback reads payInfo, which payOrder sets
     * before it starts the request.
     */
    private IW43PayModel.OnPayListener onPayListener = new IW43PayModel.OnPayListener() {
        @Override
        public void onPayOptionCallback(int code, String msg, List<String> list) {
            iView.hideLoading();
            // onPayOption is called on failure too, when the model passes a null list, and the
            // toast comes after it.
            iView.onPayOption(list);
            if (code != 200) {
                iView.showLongToast(msg);
            }
        }

        @Override
        public void onPayOrderCallback(int code, String msg, PayOrderBean payOrderBean) {
            iView.hideLoading();
            if (code == 200) {
                // The model passes a non-null PayOrderBean only with code 200, so it is
                // dereferenced only in this branch.
                iView.onPayOrder(payOrderBean.getPay_url());
                ServerApi.getInstance().sdkOnOrderResult(payOrderBean.getOrder_id(),payInfo.amount);
            } else {
                iView.showLongToast(msg);
            }
        }
    };

    public W43PayPresenter(IW43PayView iView) {
        super(iView);
        // The field is always null at this point in the constructor, so a model is always created.
        if (w43PayModel == null) {
            w43PayModel = new W43PayModel();
        }
    }

    @Override
    public void payOption(String gameSid, String amount) {
        iView.showLoading();
        w43PayModel.mPayOption(gameSid, amount, onPayListener);
    }

    @Override
    public void payOrder(PayInfoEntity info, String payWay) {
        // Kept so the order callback can read the amount. A second payOrder made before the first
        // one answers overwrites it.
        this.payInfo = info;
        iView.showLoading();
        w43PayModel.mPayOrder(info, payWay, onPayListener);
    }

    @Override
    protected void onDestroyModel() {
        if (w43PayModel != null) {
            w43PayModel.onDestroyMode();
            w43PayModel = null;
        }
    }
}
