/*
 * Contract implemented by models so their owner can tear them down.
 */
package com.obtazo.sdk.sdk_core.genneral.base;

/**
 * Model contract: onDestroyMode cancels the model's pending requests.
 */
public interface IBaseModel {
    void onDestroyMode();
}
