/*
 * Sends a phone-binding request for the logged-in user and reports the outcome to a listener on
 * the main thread. The response's code field chooses the path. On success the listener gets 200
 * and the phone is marked bound in LoginControlInfo. Any other code is forwarded with the server's
 * message. A parse error reports -1 and a stream error reports 400.
 */
package com.obtazo.sdk.sdk_core.module.ui.binding.model;

import com.obtazo.sdk.sdk_core.genneral.base.BaseModel;
import com.obtazo.sdk.sdk_core.genneral.http.retrofit.RetrofitHelper;
import com.obtazo.sdk.sdk_core.genneral.utils.json.GsonUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.log.L;
import com.obtazo.sdk.sdk_core.module.inner.info.LoginControlInfo;
import com.obtazo.sdk.sdk_core.module.ui.binding.model.imodel.IW43BindingPhoneModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class W43BindingPhoneModel extends BaseModel implements IW43BindingPhoneModel {


    @Override
    public void mMobileBind(String phoneNumber, String code, final IW43BindingPhoneModel.OnMobileBindListener mPhoneBindListener) {
        // TreeMap sorts the keys, so the parameters are ordered phone, username, verify_code.
        Map<String, String> params = new TreeMap<>();
        params.put("username", LoginControlInfo.getInstance().getUsername());
        params.put("phone", phoneNumber);
        params.put("verify_code", code);

        compositeDisposable.add(RetrofitHelper.getRetrofitApi().phoneBinding(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object response) throws Exception {
                        try {
                            // Gson turns the response object back into JSON text and org.json
                            // parses it, so fields are read by key whatever type Retrofit
                            // produced.
                            JSONObject jsonObject = new JSONObject(GsonUtil.getInstance().toJson(response));

                            // optInt yields 0 when code is absent. Such a response takes the
                            // failure branch with code 0 and, via optString, an empty message.
                            int code = jsonObject.optInt("code");
                            String msg = jsonObject.optString("message");


                            if (code == 200) {
                                // 修改登录控制信息
                                mPhoneBindListener.onMobileBindCallback(200, "绑定成功");
                                // Runs after the callback, so a listener that reads
                                // LoginControlInfo inside onMobileBindCallback still sees the old
                                // bind state.
                                LoginControlInfo.getInstance().setBind_phone(true);

                            } else {
                                mPhoneBindListener.onMobileBindCallback(code, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mPhoneBindListener.onMobileBindCallback(-1, e.getMessage());
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        L.e(throwable.toString());
                        // Here 400 is set on the client for any error in the stream, such as a
                        // network failure, not only for a server status.
                        mPhoneBindListener.onMobileBindCallback(400, throwable.toString());
                    }
                }));
    }
}
