/*
 * Submits a real name and ID card number for identity verification and reports the result to a
 * listener on the main thread. The response is converted to JSON and its code field picks the
 * path. On success the user is first marked verified in LoginControlInfo, then the listener gets
 * 200. Other codes are forwarded with the server's message. A parse error reports -1 and a stream
 * error reports 400.
 */
package com.obtazo.sdk.sdk_core.module.ui.binding.model;

import com.obtazo.sdk.sdk_core.genneral.base.BaseModel;
import com.obtazo.sdk.sdk_core.genneral.http.retrofit.RetrofitHelper;
import com.obtazo.sdk.sdk_core.genneral.utils.json.GsonUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.log.L;
import com.obtazo.sdk.sdk_core.module.inner.info.LoginControlInfo;
import com.obtazo.sdk.sdk_core.module.ui.binding.model.imodel.IW43RealNameModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class W43RealNameModel extends BaseModel implements IW43RealNameModel {
    @Override
    public void mRealName(String realName, String idCard, final OnRealNameListener realNameListener) {
        // TreeMap orders the keys as id_card then real_name. Unlike the phone-binding request, no
        // username is sent.
        Map<String, String> params = new TreeMap<>();
        params.put("real_name", realName);
        params.put("id_card", idCard);
        compositeDisposable.add(RetrofitHelper.getRetrofitApi().userIdentity(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object response) throws Exception {
                        try {
                            JSONObject jsonObject = new JSONObject(GsonUtil.getInstance().toJson(response));

                            // A missing code reads as 0, which falls to the failure branch.
                            int code = jsonObject.optInt("code");
                            String msg = jsonObject.optString("message");

                            if (code == 200) {

                                // Set before the callback, so the listener already sees the user
                                // as verified.
                                LoginControlInfo.getInstance().setIdentity(true);
                                realNameListener.onRealNameCallback(200, "实名认证成功");
                            } else {
                                realNameListener.onRealNameCallback(code, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            realNameListener.onRealNameCallback(-1, e.getMessage());
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        L.e(throwable.toString());
                        // Any error in the request stream, including network failures, is reported
                        // as 400 with the throwable's text.
                        realNameListener.onRealNameCallback(400, throwable.toString());
                    }
                }));

    }
}
