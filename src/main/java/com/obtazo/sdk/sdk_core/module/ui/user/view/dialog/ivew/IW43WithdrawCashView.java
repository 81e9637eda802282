/*
 * Callbacks a presenter uses to hand the withdraw-cash dialog its results: the offered amounts in
 * server order, then a bare success signal.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.view.dialog.ivew;

import com.obtazo.sdk.sdk_core.genneral.base.IBaseView;

import java.util.LinkedHashMap;

/**
 * View contract for the withdraw-cash dialog.
 */
public interface IW43WithdrawCashView extends IBaseView {
    /**
     * The withdrawal amounts offered by the server.
     */
    void onRedBagCashSuccess(LinkedHashMap<String, String> map);

    void onWithdrawCashSuccess();
}
