/*
 * Fetches the gift bag list and claims a single gift bag, passing results to an OnGiftBagListener
 * on the main thread. Each method builds a parameter map, sends it through the shared Retrofit API
 * on an IO thread, and adds the subscription to the inherited compositeDisposable. Replies are
 * converted to JSON via Gson and read with org.json. The list call hands the server code and the
 * parsed GiftBagBean list to the listener whatever the code is, while the claim call extracts the
 * serial number only on code 200.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.model;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.obtazo.sdk.sdk_core.genneral.base.BaseModel;
import com.obtazo.sdk.sdk_core.genneral.http.retrofit.RetrofitHelper;
import com.obtazo.sdk.sdk_core.genneral.utils.json.GsonUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.log.L;
import com.obtazo.sdk.sdk_core.module.bean.GiftBagBean;
import com.obtazo.sdk.sdk_core.module.inner.info.RoleInfo;
import com.obtazo.sdk.sdk_core.module.ui.user.model.imodel.IW43GiftBagModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class W43GiftBagModel extends BaseModel implements IW43GiftBagModel {
    @Override
    public void mGiftBagList(OnGiftBagListener listener) {
        // The list request carries no parameters.
        TreeMap<String, String> map = new TreeMap<>();

        compositeDisposable.add(RetrofitHelper.getRetrofitApi()
                .giftBagList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object response) throws Exception {
                        try {
                            JSONObject jsonObject = new JSONObject(GsonUtil.getInstance().toJson(response));
                            int code = jsonObject.optInt("code");
                            String msg = jsonObject.optString("message");
                            String dataStr = jsonObject.optString("data");

                            // Stays null when data is empty, so the listener may get a null list
                            // even with code 200.
                            List dataList = null;

                            if (!TextUtils.isEmpty(dataStr)) {
                                // The anonymous TypeToken subclass keeps the generic type
                                // List<GiftBagBean>, so Gson builds GiftBagBean elements instead
                                // of plain maps.
                                dataList = GsonUtil.getInstance().toModelList(dataStr, new TypeToken<List<GiftBagBean>>() {
                                });
                            }

                            listener.onGiftBagListCallback(code, msg, dataList);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Parse failures here report 400, the same code as transport errors,
                            // whereas the claim call uses -1.
                            listener.onGiftBagListCallback(400, e.getMessage(), null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        L.e(throwable.toString());
                        listener.onGiftBagListCallback(400, throwable.toString(), null);
                    }
                }));
    }

    @Override
    public void mGiftBagFinish(int id, OnGiftBagListener listener) {
        Map<String, String> map = new TreeMap<>();
        // The id is sent as decimal text, so id 7 becomes "7".
        map.put("id", id + "");
        // game_sid is always sent; when no role server id is known it is sent as an empty string.
        if (!TextUtils.isEmpty(RoleInfo.getInstance().getGame_sid())) {
            map.put("game_sid", RoleInfo.getInstance().getGame_sid());
        } else {
            map.put("game_sid", "");
        }

        compositeDisposable.add(RetrofitHelper.getRetrofitApi()
                .giftBagFinish(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object response) throws Exception {
                        try {
                            JSONObject jsonObject = new JSONObject(GsonUtil.getInstance().toJson(response));
                            int code = jsonObject.optInt("code");
                            String msg = jsonObject.optString("message");

                            // On success, the sn field of the data object is passed as the claimed
                            // gift's serial, or an empty string when data is empty. The return
                            // keeps the failure callback below from also firing.
                            if (code == 200) {
                                //获取成功
                                if (!TextUtils.isEmpty(jsonObject.optString("data"))) {
                                    listener.onGiftBagFinishCallback(code, msg, id, jsonObject.optJSONObject("data").optString("sn"));
                                } else {
                                    listener.onGiftBagFinishCallback(code, msg, id, "");
                                }
                                return;
                            }

                            listener.onGiftBagFinishCallback(code, msg, id, "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onGiftBagFinishCallback(-1, e.getMessage(), id, "");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        L.e(throwable.toString());
                        // Every callback carries the requested id so the listener can tell which
                        // gift bag the result belongs to.
                        listener.onGiftBagFinishCallback(400, throwable.toString(), id, "");
                    }
                }));
    }
}
