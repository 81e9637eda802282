/*
 * Contract for the pay plugin that PayCenter loads and hands each payment request to.
 */
package com.obtazo.sdk.sdk_core.module.plugin.channel;

import com.obtazo.sdk.sdk_core.module.entity.PayInfoEntity;

public interface IPay {

    public final static int PLUGIN_TYPE=2;
    void pay(PayInfoEntity infoEntity);
}
