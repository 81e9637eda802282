/*
 * Loads red-bag display data and issues a red bag through W43RedPacketModel, with both results
 * going to one shared listener. Each request shows a loading state that its callback hides. The
 * display result goes to the view whatever the code, and a non-200 code also shows the message as
 * a toast. The issue result calls onRedBagIssueSuccess only on code 200; otherwise it shows the
 * message. The model lives from the constructor until onDestroyModel.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.presenter;

import com.obtazo.sdk.sdk_core.genneral.base.BasePresenter;
import com.obtazo.sdk.sdk_core.genneral.base.IBaseView;
import com.obtazo.sdk.sdk_core.module.bean.RedPacketDataBean;
import com.obtazo.sdk.sdk_core.module.bean.RedPacketListBean;
import com.obtazo.sdk.sdk_core.module.ui.user.model.W43RedPacketModel;
import com.obtazo.sdk.sdk_core.module.ui.user.model.imodel.IW43RedPacketModel;
import com.obtazo.sdk.sdk_core.module.ui.user.presenter.ipresenter.IW43RedPacketPresenter;
import com.obtazo.sdk.sdk_core.module.ui.user.view.fragment.ivew.IW43RedPacketView;

import java.util.List;

public class W43RedPacketPresenter extends BasePresenter<IW43RedPacketView> implements IW43RedPacketPresenter {

    private W43RedPacketModel redPacketModel;

    public W43RedPacketPresenter(IBaseView iView) {
        super(iView);
        if (redPacketModel == null) redPacketModel = new W43RedPacketModel();
    }

    @Override
    public void redBagDisplay() {
        iView.showLoading();
        // The display result arrives in onRedBagDisplayCallback on the shared listener below.
        redPacketModel.mRedBagDisplay(listener);
    }

    @Override
    public void redBagIssue(String redBagId) {
        iView.showLoading();
        // redBagId is passed to the issue request unchanged.
        redPacketModel.mRedBagIssue(redBagId, listener);
    }

    /**
     * The same listener object is handed to both model calls, so overlapping display and issue
     * requests each hide the one shared loading state when they finish.
     */
    IW43RedPacketModel.OnRedPacketListener listener = new IW43RedPacketModel.OnRedPacketListener() {

        @Override
        public void onRedBagDisplayCallback(int code, String message, RedPacketDataBean data, List<RedPacketListBean> list) {
            iView.hideLoading();
            // Unlike the other callbacks, this forwards failures too, so the view receives the
            // code and must handle data or list values that come with a failure.
            iView.onRedBagDisplaySuccess(code, message, data, list);
            // The toast comes after the view update, so on failure the view has already been given
            // the code and message.
            if (code != 200) iView.showLongToast(message);
        }

        @Override
        public void onRedBagIssueCallback(int code, String message) {
            iView.hideLoading();
            if (code == 200) {
                iView.onRedBagIssueSuccess();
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
        // Once released, the model is null and neither request may be started again.
        if (redPacketModel != null) {
            redPacketModel.onDestroyMode();
            redPacketModel = null;
        }
    }
}
