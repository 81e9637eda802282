package com.obtazo.sdk.sdk_core.module.ui.user.view.dialog.ivew;

import com.obtazo.sdk.sdk_core.genneral.base.IBaseView;

/**
 * View contract for the change-password dialog.
 */
public interface IW43ChangePwdView extends IBaseView {
    /**
     * Called once the server accepted the new password.
     */
    void onResetPwd(String message);
}
