/*
 * Presenter contract for the gift bag page: list the bags, then claim one by id.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.presenter.ipresenter;

import com.obtazo.sdk.sdk_core.genneral.base.IBasePresenter;

public interface IW43GiftBagPresenter extends IBasePresenter {
    void giftBagList();

    void giftBagFinish(int id);
}
