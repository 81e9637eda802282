/*
 * Presenter contract for the withdraw dialog: fetch the amounts first, then withdraw one of them.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.presenter.ipresenter;

import com.obtazo.sdk.sdk_core.genneral.base.IBasePresenter;

public interface IWithdrawCashPresenter extends IBasePresenter {
    void redBagCash();

    void withdrawCash(String money);
}
