/*
 * Callbacks for the gift bag page: the bag list once loaded, and after a claim the bag's int id
 * with its code.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.view.fragment.ivew;

import com.obtazo.sdk.sdk_core.genneral.base.IBaseView;
import com.obtazo.sdk.sdk_core.module.bean.GiftBagBean;

import java.util.List;

/**
 * View contract for the gift bag list.
 */
public interface IW43GiftBagView extends IBaseView {
    void onGiftBagListList(List<GiftBagBean> list);

    /**
     * The gift bag giftId was claimed and its code is sn.
     */
    void onGiftBagFinishList(int giftId, String sn);
}
