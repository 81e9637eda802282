/*
 * Contract for the ad plugin that ADCenter loads by reflection; each method receives one
 * lifecycle, registration, login, checkout or payment event forwarded by ADCenter.
 */
package com.obtazo.sdk.sdk_core.module.plugin.ad;

public interface ADProxyListener {

    void onApplicationCreate();

    void onCreate();

    void initComplete(boolean adActive);

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();


    void onRegister(String method, boolean success);

    void onLogin(String userId);

    void onCheckout();

    void onPay(String orderId, float amount);

}
