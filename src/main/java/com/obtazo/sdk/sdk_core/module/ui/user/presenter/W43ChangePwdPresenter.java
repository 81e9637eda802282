/*
 * Sends an old and new password to W43ChangePwdModel and shows the result in the view. resetPwd
 * shows a loading state that the callback always hides. The view gets onResetPwd only on code 200,
 * but the message is shown as a long toast in every case. The model is created in the constructor
 * and released in onDestroyModel, after which resetPwd must not be called.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.presenter;

import com.obtazo.sdk.sdk_core.genneral.base.BasePresenter;
import com.obtazo.sdk.sdk_core.module.ui.user.model.W43ChangePwdModel;
import com.obtazo.sdk.sdk_core.module.ui.user.model.imodel.IW43ChangePwdModel;
import com.obtazo.sdk.sdk_core.module.ui.user.presenter.ipresenter.IW43ChangePwdPresenter;
import com.obtazo.sdk.sdk_core.module.ui.user.view.dialog.ivew.IW43ChangePwdView;

public class W43ChangePwdPresenter extends BasePresenter<IW43ChangePwdView> implements IW43ChangePwdPresenter {

    private W43ChangePwdModel changePwdModel;

    public W43ChangePwdPresenter(IW43ChangePwdView iView) {
        super(iView);
        // The field is still null when the constructor body runs, so each presenter always gets
        // its own new model.
        if (changePwdModel == null) changePwdModel = new W43ChangePwdModel();
    }

    @Override
    public void resetPwd(String oldPwd, String newPwd) {
        iView.showLoading();
        changePwdModel.mResetPwd(oldPwd, newPwd, new IW43ChangePwdModel.OnChangePwdListener() {
            @Override
            public void onChangePwdCallback(int code, String message) {
                iView.hideLoading();
                if (code == 200) iView.onResetPwd(message);
                // This toast runs for success and failure alike, so the view's success handler
                // should not show the same message again.
                iView.showLongToast(message);
            }
        });
    }

    /**
     * 销毁当前当前的model
     */
    @Override
    protected void onDestroyModel() {
        // Setting the field to null makes a second call harmless, but any later resetPwd call
        // would then hit a null model.
        if (changePwdModel != null) {
            changePwdModel.onDestroyMode();
            changePwdModel = null;
        }
    }
}
