/*
 * Lazily created singleton that gets the pay plugin from PluginFactory in init and forwards
 * payment requests to it. Call init before pay. Without init, or if no plugin is found, pay
 * returns without doing anything.
 */
package com.obtazo.sdk.sdk_core.module.plugin.channel;

import com.obtazo.sdk.sdk_core.module.entity.PayInfoEntity;
import com.obtazo.sdk.sdk_core.module.plugin.PluginFactory;

public class PayCenter {
    private static PayCenter instance;


    private PayCenter() {

    }

    public static PayCenter getInstance() {
        if (instance == null) {
            instance = new PayCenter();
        }
        return instance;
    }

    private IPay payPlugin;

    public void init() {
        payPlugin = (IPay) PluginFactory.getInstance().initPlugin(IPay.PLUGIN_TYPE);
    }

    public void pay(PayInfoEntity infoEntity) {
        if (payPlugin == null) {
            return;
        }
        payPlugin.pay(infoEntity);

    }

}
