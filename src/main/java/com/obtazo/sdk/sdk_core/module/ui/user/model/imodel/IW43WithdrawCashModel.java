/*
 * Withdraw requests: mRedBagCash fetches the amounts a user may pick, and mWithdrawCash submits
 * one of them as money.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.model.imodel;

import java.util.LinkedHashMap;

/**
 * Reads the withdrawal amounts and submits a withdrawal.
 */
public interface IW43WithdrawCashModel {
    void mRedBagCash(OnWithdrawCashListener listener);

    void mWithdrawCash(String money, OnWithdrawCashListener listener);

    interface OnWithdrawCashListener {
        /**
         * map runs amount to hint in insertion order, which is the order the dialog shows them in.
         */
        void onRedBagCashCallback(int code, String message, LinkedHashMap<String, String> map);

        void onWithdrawCashCallback(int code, String message);
    }
}
