/*
 * Presenter contract behind the change-password dialog: one call with the old and new password.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.presenter.ipresenter;

import com.obtazo.sdk.sdk_core.genneral.base.IBasePresenter;

public interface IW43ChangePwdPresenter extends IBasePresenter {
    void resetPwd(String oldPwd, String newPwd);
}
