/*
 * Gives every ADProxyListener callback an empty body, so an ad plugin can extend this class and
 * override only the events it handles. The class is abstract, so ADCenter must be given the name
 * of a concrete subclass.
 */
package com.obtazo.sdk.sdk_core.module.plugin.ad;

public abstract class ADProxyAdapter implements ADProxyListener {

    @Override
    public void onApplicationCreate() {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void initComplete(boolean adActive) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRegister(String method, boolean success) {

    }

    @Override
    public void onLogin(String userId) {

    }

    @Override
    public void onCheckout() {

    }

    @Override
    public void onPay(String orderId, float amount) {

    }
}
