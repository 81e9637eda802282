/*
 * Drives phone-based password recovery through one endpoint: one call looks up the account, and
 * another submits the verification code and new password. Both entry methods store the type,
 * username and new password in fields and build a parameter map. phoneForget then sends the map on
 * an IO thread and handles the reply on the main thread. The reply handler reads those fields when
 * the response arrives, so it uses the values of the most recent call. A successful
 * FORGOT_PASSWORD request saves the new password for the username; for other types the phone
 * number from the reply is passed on.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.model;

import android.text.TextUtils;

import com.obtazo.sdk.sdk_core.genneral.base.BaseModel;
import com.obtazo.sdk.sdk_core.genneral.http.retrofit.RetrofitHelper;
import com.obtazo.sdk.sdk_core.genneral.utils.json.GsonUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.log.L;
import com.obtazo.sdk.sdk_core.genneral.utils.sp.SpHelperUtil;
import com.obtazo.sdk.sdk_core.module.constant.W43Constant;
import com.obtazo.sdk.sdk_core.module.ui.user.model.imodel.IW43ForgotPwdModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class W43ForgotPwdModel extends BaseModel implements IW43ForgotPwdModel {
    private String type;
    private String username;
    private String newPwd;


    @Override
    public void mPhoneForgetUser(String type, String username, OnMobileResetPwdListener listener) {
        // newPwd is not set here, so it keeps the value from any earlier mPhoneForgetPwd call.
        this.username = username;
        this.type = type;

        Map<String, String> map = new TreeMap<>();
        map.put("type", type);
        map.put("username", this.username);

        phoneForget(map, listener);
    }

    @Override
    public void mPhoneForgetPwd(String type, String username, String code, String pwd, OnMobileResetPwdListener listener) {
        this.newPwd = pwd;
        this.username = username;
        this.type = type;

        Map<String, String> map = new TreeMap<>();
        map.put("type", type);
        // An empty code or password is left out of the request instead of being sent as an empty
        // string. A non-empty password fills both the new and repeat fields.
        if(!TextUtils.isEmpty(code)) {
            map.put("verify_code", code);
        }
        if(!TextUtils.isEmpty(pwd)) {
            map.put("new_password", pwd);
            map.put("new_password_repeat", pwd);
        }
        map.put("username", username);

        phoneForget(map, listener);
    }

    /**
     * Every outcome reaches the listener together with the request type: 200 with a message or
     * phone number, the server code and message on failure, -1 when the reply is not valid JSON,
     * and 400 on transport errors.
     */
    public void phoneForget(Map<String, String> map, OnMobileResetPwdListener listener) {
        compositeDisposable.add(RetrofitHelper.getRetrofitApi()
                .phoneForget(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object response) throws Exception {
                        try {
                            JSONObject jsonObject = new JSONObject(GsonUtil.getInstance().toJson(response));
                            int code = jsonObject.optInt("code");
                            String msg = jsonObject.optString("message");

                            if (code == 200) {
                                if (type.equals(W43Constant.FORGOT_PASSWORD)) {
                                    // Saved first: the listener opens the login dialog, which
                                    // reads the saved accounts.
                                    SpHelperUtil.saveAcctPwd(username, newPwd, false);
                                    listener.onPhoneForgetCallback(type, 200, "重置密码成功");
                                } else {
                                    // For other types, the phone field of the data object is
                                    // handed to the listener in place of a message.
                                    listener.onPhoneForgetCallback(type, 200, jsonObject.optJSONObject("data").optString("phone"));
                                }
                            } else {
                                listener.onPhoneForgetCallback(type, code, msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onPhoneForgetCallback(type, -1, e.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        L.e(throwable.toString());
                        listener.onPhoneForgetCallback(type, 400, throwable.toString());
                    }
                }));
    }
}
