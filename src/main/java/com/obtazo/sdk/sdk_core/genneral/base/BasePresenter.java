/*
 * Keeps the view a presenter drives; onDestroyPresenter first lets the subclass release its model,
 * then drops the view reference.
 */
package com.obtazo.sdk.sdk_core.genneral.base;

public abstract class BasePresenter<V extends IBaseView> implements IBasePresenter {

    public V iView;

    public BasePresenter(IBaseView iView) {
        this.iView = (V) iView;
    }

    @Override
    public void onDestroyPresenter() {
        onDestroyModel();
        if (iView != null) {
            iView = null;
        }
    }

    protected abstract void onDestroyModel();
}
