/*
 * Holds a model's RxJava subscriptions in one CompositeDisposable; onDestroyMode disposes them all
 * through clear, which leaves the container usable for new ones.
 */
package com.obtazo.sdk.sdk_core.genneral.base;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseModel implements IBaseModel {

    protected CompositeDisposable compositeDisposable;

    public BaseModel() {
        super();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onDestroyMode() {
        unsubscribeRXJava();
    }

    private void unsubscribeRXJava() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }
}
