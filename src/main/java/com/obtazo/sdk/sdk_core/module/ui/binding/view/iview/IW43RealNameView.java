/*
 * Declares the callback a view implements to react when real-name handling is triggered.
 */
package com.obtazo.sdk.sdk_core.module.ui.binding.view.iview;

import com.obtazo.sdk.sdk_core.genneral.base.IBaseView;

public interface IW43RealNameView extends IBaseView {
    void onRealName();
}
