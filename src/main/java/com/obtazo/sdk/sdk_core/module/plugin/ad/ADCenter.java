/*
 * Holds one ad plugin loaded by reflection and forwards app lifecycle and account events to it.
 * initPlugin must run first. Until a load succeeds, every forwarding method finds the field null
 * and does nothing. Once a plugin is loaded, later initPlugin calls are ignored, even with a
 * different class name.
 */
package com.obtazo.sdk.sdk_core.module.plugin.ad;

public class ADCenter {
    /**
     * Shared by all the static methods. It is null until initPlugin succeeds and stays null if
     * loading fails.
     */
    private static ADProxyListener impAD;

    public static final void initPlugin(String className) {
        if (impAD == null) {
            try {
                // The named class needs a public no-argument constructor and must implement
                // ADProxyListener for the cast to succeed.
                impAD = (ADProxyListener) Class.forName(className).newInstance();
            } catch (InstantiationException e) {
                // Load failures are only printed. impAD stays null, so a later initPlugin call can
                // try again.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static void onApplicationCreate() {
        if (null != impAD) {
            impAD.onApplicationCreate();
        }
    }

    public static final void onCreate() {
        if (null != impAD) {
            impAD.onCreate();
        }
    }

    public static void initComplete(boolean adActive) {
        if (null != impAD) {
            impAD.initComplete(adActive);
        }
    }

    public static final void onResume() {
        if (null != impAD) {
            impAD.onResume();
        }
    }

    public static final void onPause() {
        if (null != impAD) {
            impAD.onPause();
        }
    }

    public static final void onStop() {
        if (null != impAD) {
            impAD.onStop();
        }
    }

    public static final void onDestroy() {
        if (null != impAD) {
            impAD.onDestroy();
        }
    }

    public static final void onRegister(String method, boolean isSuccess) {
        if (null != impAD) {
            impAD.onRegister(method, isSuccess);
        }
    }

    public static final void onLogin(String userId) {
        if (null != impAD) {
            impAD.onLogin(userId);
        }
    }


    public static final void onCheckout() {
        if (null != impAD) {
            impAD.onCheckout();
        }
    }

    public static final void onPay(String orderId, float amount) {
        if (null != impAD) {
            impAD.onPay(orderId, amount);
        }
    }

}
