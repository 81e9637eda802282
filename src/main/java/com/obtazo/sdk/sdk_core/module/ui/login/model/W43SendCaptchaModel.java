/*
 * Requests a verification code for a phone number with a caller-supplied type. The request runs on
 * the IO scheduler and reports back on the main thread. Only the response's code and message reach
 * the listener, whatever the code is.
 */
package com.obtazo.sdk.sdk_core.module.ui.login.model;

import com.obtazo.sdk.sdk_core.genneral.base.BaseModel;
import com.obtazo.sdk.sdk_core.genneral.http.retrofit.RetrofitHelper;
import com.obtazo.sdk.sdk_core.genneral.utils.json.GsonUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.log.L;
import com.obtazo.sdk.sdk_core.module.ui.login.model.imodel.IW43SendCaptchaModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class W43SendCaptchaModel extends BaseModel implements IW43SendCaptchaModel {

    @Override
    public void mSendCaptcha(String phone, String type, final OnSendCaptchaListener sendCaptchaListener) {
        Map<String, String> map = new TreeMap<>();
        map.put("phone", phone);
        map.put("type", type);
        compositeDisposable.add(RetrofitHelper.getRetrofitApi().sendCaptcha(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object response) throws Exception {
                        try {
                            // The response is serialised with Gson and reparsed so that code and
                            // message can be read optionally; a missing code reads as 0.
                            JSONObject object = new JSONObject(GsonUtil.getInstance().toJson(response));
                            int code = object.optInt("code");
                            String msg = object.optString("message");

                            // Success and server-side failure both arrive here, and the listener
                            // tells them apart only by the code.
                            sendCaptchaListener.onSendCaptchaCallback(code, msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure is reported as code -1 and a transport failure as
                            // 400.
                            sendCaptchaListener.onSendCaptchaCallback(-1, e.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable throwable) {
                        L.e(throwable.toString());
                        sendCaptchaListener.onSendCaptchaCallback(400, throwable.toString());
                    }
                }));
    }

}
