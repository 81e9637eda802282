/*
 * Model contract that sends one report given as string key-value pairs.
 */
package com.obtazo.sdk.sdk_core.module.ui.handle.model.imodel;

import java.util.Map;

public interface IW43ComponenModel {

    void sdkReport(Map<String, String> deliveryMap);
}
