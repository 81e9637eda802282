/*
 * Loads the gift bag list and claims a single gift bag by id, both through W43GiftBagModel. Both
 * calls show a loading state and send their results to the same listener field. Each listener
 * callback hides the loading state, then passes data to the view on code 200 or shows the message
 * as a long toast otherwise. The model is created in the constructor and released in
 * onDestroyModel.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.presenter;

import com.obtazo.sdk.sdk_core.genneral.base.BasePresenter;
import com.obtazo.sdk.sdk_core.genneral.base.IBaseView;
import com.obtazo.sdk.sdk_core.module.bean.GiftBagBean;
import com.obtazo.sdk.sdk_core.module.ui.user.model.W43GiftBagModel;
import com.obtazo.sdk.sdk_core.module.ui.user.model.imodel.IW43GiftBagModel;
import com.obtazo.sdk.sdk_core.module.ui.user.presenter.ipresenter.IW43GiftBagPresenter;
import com.obtazo.sdk.sdk_core.module.ui.user.view.fragment.ivew.IW43GiftBagView;

import java.util.List;

public class W43GiftBagPresenter extends BasePresenter<IW43GiftBagView> implements IW43GiftBagPresenter {

    private W43GiftBagModel giftBagModel;

    public W43GiftBagPresenter(IBaseView iView) {
        super(iView);
        if (giftBagModel == null) giftBagModel = new W43GiftBagModel();
    }

    @Override
    public void giftBagList() {
        iView.showLoading();
        // The shared listener receives this call's result through onGiftBagListCallback.
        giftBagModel.mGiftBagList(listener);
    }

    @Override
    public void giftBagFinish(int id) {
        iView.showLoading();
        // The result returns through onGiftBagFinishCallback, which carries the claimed gift's id
        // and an sn value.
        giftBagModel.mGiftBagFinish(id, listener);
    }

    /**
     * One listener serves both requests, so if a list load and a claim overlap, the first callback
     * to arrive hides loading while the other is still pending.
     */
    IW43GiftBagModel.OnGiftBagListener listener = new IW43GiftBagModel.OnGiftBagListener() {
        @Override
        public void onGiftBagListCallback(int code, String message, List<GiftBagBean> list) {
            iView.hideLoading();
            if (code == 200) {
                iView.onGiftBagListList(list);
            } else {
                // On failure the list is not passed on, so the view keeps whatever list it showed
                // before.
                iView.showLongToast(message);
            }
        }

        @Override
        public void onGiftBagFinishCallback(int code, String message, int giftId, String sn) {
            iView.hideLoading();
            if (code == 200) {
                // giftId and sn are passed on as received; code 200 only means the
                // request itself succeeded.
                iView.onGiftBagFinishList(giftId, sn);
            } else {
                iView.showLongToast(message);
            }
        }
    };

    /**
     * 销毁当前当前的model
     */
    @Override
    protected void onDestroyModel() {
        // After this the model is null, so giftBagList and giftBagFinish must not be called again.
        if (giftBagModel != null) {
            giftBagModel.onDestroyMode();
            giftBagModel = null;
        }
    }
}
