/*
 * Registers accounts in three modes: quick (no parameters), username/password, and
 * phone/verification code. All three go through one register endpoint in the shared reigster
 * method. Each entry point stores its mode in regType before sending. The response handler uses
 * that value to decide whether the credentials are saved locally and returns it to the listener. A
 * successful response fills the LoginControlInfo singleton the same way login does.
 */
package com.obtazo.sdk.sdk_core.module.ui.login.model;

import android.text.TextUtils;

import com.obtazo.sdk.sdk_core.genneral.base.BaseModel;
import com.obtazo.sdk.sdk_core.genneral.http.retrofit.RetrofitHelper;
import com.obtazo.sdk.sdk_core.genneral.utils.json.GsonUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.log.L;
import com.obtazo.sdk.sdk_core.genneral.utils.sp.SpHelperUtil;
import com.obtazo.sdk.sdk_core.module.inner.info.LoginControlInfo;
import com.obtazo.sdk.sdk_core.module.ui.login.model.imodel.IW43RegisterModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class W43RegisterModel extends BaseModel implements IW43RegisterModel {

    /**
     * These values are handed back to the listener as the registration kind, so callers can
     * compare against them.
     */
    public static final String QUICK_REGISTER = "quick";
    public static final String NORNAL_REGISTER = "account";
    public static final String PHONE_REGISTER = "mobile";

    /**
     * Set by each public entry point before the request is sent, then read on response to pick the
     * saving rule and to label the callback.
     */
    private String regType = "";

    @Override
    public void mQuickRegister(OnRegisterListener registerListener) {
        // Quick registration sends an empty parameter map.
        regType = QUICK_REGISTER;
        Map<String, String> map = new TreeMap<>();
        reigster(map, registerListener);
    }

    @Override
    public void mRoutineRegister(String username, String password, OnRegisterListener registerListener) {

        regType = NORNAL_REGISTER;
        Map<String, String> map = new TreeMap<>();
        map.put("username", username);
        map.put("password", password);
        reigster(map, registerListener);
    }

    @Override
    public void mPhoneRegister(String phone, String verify, OnRegisterListener registerListener) {

        regType = PHONE_REGISTER;
        Map<String, String> map = new TreeMap<>();
        map.put("phone", phone);
        map.put("verify", verify);
        reigster(map, registerListener);
    }

    /**
     * Requests run on the IO scheduler and callbacks on the main thread. The map is final because
     * the success handler reads the submitted username and password back from it.
     */
    private void reigster(final Map<String, String> map, final OnRegisterListener registerListener) {
        compositeDisposable.add(RetrofitHelper.getRetrofitApi().register(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object response) throws Exception {
                        try {
                            JSONObject object = new JSONObject(GsonUtil.getInstance().toJson(response));
                            int code = object.optInt("code");
                            String msg = object.optString("message");
                            if (code == 200) {
                                // A code of 200 with empty or absent data is reported with a null
                                // session info, as is any other code.
                                if (!TextUtils.isEmpty(object.optString("data"))) {
                                    // Stays empty for quick and phone registration, so no password
                                    // reaches the session info or history in those modes.
                                    String pwd = "";
                                    //账号注册的账号密码，存入历史账号(手机、快速注册没有本地密码)
                                    if (regType.equals(NORNAL_REGISTER)) {
                                        pwd = map.get("password");
                                        // History uses the username that was submitted, unlike
                                        // login, which uses the one the server returns.
                                        SpHelperUtil.saveAcctPwd(map.get("username"), pwd, true);
                                    }

                                    // The global singleton is overwritten from the returned data,
                                    // keeping the locally known password rather than any from the
                                    // server.
                                    LoginControlInfo controlInfo = LoginControlInfo.getInstance();
                                    LoginControlInfo control = GsonUtil.getInstance().toModel(object.optString("data"), LoginControlInfo.class);
                                    controlInfo.setToken(control.getToken());
                                    controlInfo.setUsername(control.getUsername());
                                    controlInfo.setPwd(pwd);
                                    controlInfo.setIdentity(control.isIdentity());
                                    controlInfo.setBind_phone(control.isBind_phone());
                                    controlInfo.setEnter_url(control.getEnter_url());

                                    registerListener.onRegisterCallback(code, msg, controlInfo, regType);
                                } else {
                                    registerListener.onRegisterCallback(code, msg, null, regType);
                                }
                            } else {
                                registerListener.onRegisterCallback(code, msg, null, regType);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unparseable JSON is reported as code -1 with the parser's message
                            // and the current registration kind.
                            registerListener.onRegisterCallback(-1, e.getMessage(), null, regType);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        L.e(throwable.toString());
                        // Transport failures are reported as code 400 with the throwable's text.
                        registerListener.onRegisterCallback(400, throwable.toString(), null, regType);
                    }
                }));
    }
}
