/*
 * Performs account-and-password login and phone-plus-verification-code login over Retrofit. Both
 * requests run on the IO scheduler, deliver results on the Android main thread, and register their
 * subscription in the inherited compositeDisposable. Each login method first records its kind in
 * the type field. The shared onLoginCallback then reads that field, so only password logins save
 * the credentials to the local account history. Success fills the LoginControlInfo singleton and
 * hands it to the listener. Every other outcome passes null.
 */
package com.obtazo.sdk.sdk_core.module.ui.login.model;

import android.text.TextUtils;

import com.obtazo.sdk.sdk_core.genneral.base.BaseModel;
import com.obtazo.sdk.sdk_core.genneral.http.retrofit.RetrofitHelper;
import com.obtazo.sdk.sdk_core.genneral.utils.json.GsonUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.log.L;
import com.obtazo.sdk.sdk_core.genneral.utils.sp.SpHelperUtil;
import com.obtazo.sdk.sdk_core.module.inner.info.LoginControlInfo;
import com.obtazo.sdk.sdk_core.module.ui.login.model.imodel.IW43LoginModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class W43LoginModel extends BaseModel implements IW43LoginModel {

    private static final String PWD_LOGIN = "1";
    private static final String PHONE_LOGIN = "2";
    private static final String MUID_LOGIN = "3";
    /**
     * Set at the start of each login call and read when its response arrives, to decide whether
     * the account is stored as history.
     */
    private String type = "";

    @Override
    public void mRoutineLogin(final String username, final String pwd, final OnLoginListener loginListener) {
        // Must be assigned before the request is sent, because the response handler checks it.
        type = PWD_LOGIN;

        // TreeMap keeps the request parameters ordered by key, here password before username.
        Map<String, String> map = new TreeMap<>();
        map.put("username", username);
        map.put("password", pwd);
        compositeDisposable.add(RetrofitHelper.getRetrofitApi().login(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object response) throws Exception {

                        // The raw password is forwarded so it can be kept in the session info and
                        // in account history.
                        onLoginCallback(pwd, response, loginListener);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable throwable) {
                        L.e(throwable.toString());
                        // Network or transport failures arrive as code 400 with the throwable's
                        // text and no session info.
                        loginListener.onLoginCallback(400, throwable.toString(), null);
                    }
                }));
    }

    @Override
    public void mPhoneLogin(final String phone, String verify, final OnLoginListener loginListener) {

        type = PHONE_LOGIN;

        Map<String, String> map = new TreeMap<>();
        map.put("phone", phone);
        map.put("verify", verify);
        compositeDisposable.add(RetrofitHelper.getRetrofitApi().phoneAuth(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object response) throws Exception {

                        // Phone login has no password, so an empty string is stored in the session
                        // info and nothing is saved to history.
                        onLoginCallback("", response, loginListener);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable throwable) {
                        L.e(throwable.toString());
                        loginListener.onLoginCallback(400, throwable.toString(), null);
                    }
                }));
    }

    /**
     * The response object is serialised back to JSON with Gson and reparsed with org.json so code,
     * message and data can be read loosely. A missing code reads as 0 and is treated as a failure.
     */
    private void onLoginCallback(String pwd, Object response, OnLoginListener loginListener) {
        try {
            JSONObject object = new JSONObject(GsonUtil.getInstance().toJson(response));
            int code = object.optInt("code");
            String msg = object.optString("message");
            if (code == 200) {
                // A code of 200 with empty or absent data is still passed to the listener, with
                // its code, message and null info.
                if (!TextUtils.isEmpty(object.optString("data"))) {
                    // The global singleton is updated field by field from the parsed data; the
                    // password comes from the caller, not from the server.
                    LoginControlInfo controlInfo = LoginControlInfo.getInstance();
                    LoginControlInfo control = GsonUtil.getInstance().toModel(object.optString("data"), LoginControlInfo.class);
                    controlInfo.setToken(control.getToken());
                    controlInfo.setUsername(control.getUsername());
                    controlInfo.setPwd(pwd);
                    controlInfo.setIdentity(control.isIdentity());
                    controlInfo.setBind_phone(control.isBind_phone());
                    controlInfo.setEnter_url(control.getEnter_url());

                    //存入历史账号
                    if (type == PWD_LOGIN) {
                        // The username saved is the one the server returned, not the one typed in.
                        SpHelperUtil.saveAcctPwd(controlInfo.getUsername(), pwd, true);
                    }

                    loginListener.onLoginCallback(code, msg, controlInfo);
                } else {
                    loginListener.onLoginCallback(code, msg, null);
                }
            } else {
                loginListener.onLoginCallback(code, msg, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            L.e(e.getMessage());
            // A response that cannot be parsed as JSON is reported as code -1 with the parser's
            // message.
            loginListener.onLoginCallback(-1, e.getMessage(), null);
        }
    }
}
