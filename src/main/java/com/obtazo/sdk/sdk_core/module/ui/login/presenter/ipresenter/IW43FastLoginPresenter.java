package com.obtazo.sdk.sdk_core.module.ui.login.presenter.ipresenter;

/**
 * Contract for the fast-login presenter, called with the entered credentials.
 */
public interface IW43FastLoginPresenter {
	/**
	 * 登陆
	 * @param name
	 * @param password
	 */
	void login(String name,String password);
}
