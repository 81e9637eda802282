/*
 * Presenter contract for the red packet page: load the activity, then claim a packet by id.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.presenter.ipresenter;

import com.obtazo.sdk.sdk_core.genneral.base.IBasePresenter;

public interface IW43RedPacketPresenter extends IBasePresenter {
    void redBagDisplay();

    void redBagIssue(String redBagId);
}
