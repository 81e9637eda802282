/*
 * Contract giving presenters one teardown hook tied to their screen's end.
 */
package com.obtazo.sdk.sdk_core.genneral.base;

/**
 * Presenter contract: the screen calls onDestroyPresenter when it goes away.
 */
public interface IBasePresenter {
    void onDestroyPresenter();
}
