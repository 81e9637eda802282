/*
 * Presenter contract adding a real-name submission of a name and ID card number.
 */
package com.obtazo.sdk.sdk_core.module.ui.binding.presenter.ipresenter;

import com.obtazo.sdk.sdk_core.genneral.base.IBasePresenter;

public interface IW43RealNamePresenter extends IBasePresenter {
    void realName(String name, String idcard);
}
