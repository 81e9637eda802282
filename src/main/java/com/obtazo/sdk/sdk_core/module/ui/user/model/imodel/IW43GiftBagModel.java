/*
 * Gift bag requests; both answers share one listener type, so a listener implements both callbacks
 * even when it only makes one kind of call.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.model.imodel;

import com.obtazo.sdk.sdk_core.module.bean.GiftBagBean;

import java.util.List;

/**
 * Lists the gift bags and claims one.
 */
public interface IW43GiftBagModel {
    void mGiftBagList(OnGiftBagListener listener);

    void mGiftBagFinish(int id, OnGiftBagListener listener);

    interface OnGiftBagListener {
        void onGiftBagListCallback(int code, String message, List<GiftBagBean> list);

        /**
         * Answers mGiftBagFinish with the bag's id and its sn.
         */
        void onGiftBagFinishCallback(int code, String message, int giftId, String sn);
    }
}
