/*
 * Builds a report from the caller's map plus game, login, device and app details read from shared
 * singletons, and posts it as one JSON string. The request runs on the IO scheduler and its result
 * is handled on the main thread, with the subscription kept in compositeDisposable from BaseModel.
 * A successful report of type "1" sets the stored "ad_active" flag to true.
 */
package com.obtazo.sdk.sdk_core.module.ui.handle.model;

import com.google.gson.JsonObject;
import com.obtazo.sdk.sdk_core.genneral.base.BaseModel;
import com.obtazo.sdk.sdk_core.genneral.http.retrofit.RetrofitHelper;
import com.obtazo.sdk.sdk_core.genneral.utils.json.GsonUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.sp.SpHelperUtil;
import com.obtazo.sdk.sdk_core.module.inner.info.AppInfo;
import com.obtazo.sdk.sdk_core.module.inner.info.DeviceInfo;
import com.obtazo.sdk.sdk_core.module.inner.info.GameInfo;
import com.obtazo.sdk.sdk_core.module.inner.info.LoginControlInfo;
import com.obtazo.sdk.sdk_core.module.ui.handle.model.imodel.IW43ComponenModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class W43ComponenModel extends BaseModel implements IW43ComponenModel {

    @Override
    public void sdkReport(Map<String, String> deliveryMap) {
        // Absent keys come back as null; "type" must be present, because type.equals below would
        // throw NullPointerException on null.
        String method = deliveryMap.get("method");
        final String type = deliveryMap.get("type");
        String order_id = deliveryMap.get("order_id");
        String amount = deliveryMap.get("amount");

        JsonObject json = new JsonObject();
        json.addProperty("method", method);
        json.addProperty("type", type);
        json.addProperty("game_id", GameInfo.getInstance().getGame_id());
        json.addProperty("username", LoginControlInfo.getInstance().getUsername());
        json.addProperty("channel", GameInfo.getInstance().getChannel());
        json.addProperty("sub_channel", GameInfo.getInstance().getSubChannel());
        json.addProperty("imei", DeviceInfo.getInstance().getDeviceImei());
        json.addProperty("package_name", AppInfo.getInstance().getPackageName());

        // Only type "4" reports carry order_id and amount; a map with type "1", an order_id and an
        // amount sends neither field.
        if (type.equals("4")) {
            json.addProperty("order_id", order_id);
            json.addProperty("amount", amount);
        }

        // The whole JSON object goes as a single string value under the "message" key rather than
        // as separate parameters.
        Map<String, String> map = new TreeMap<>();
        map.put("message", json.toString());

        compositeDisposable.add(RetrofitHelper.getRetrofitApi().sdkReport(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        try {
                            JSONObject json = new JSONObject(GsonUtil.getInstance().toJson(o));
                            int code = json.optInt("code");
                            String message = json.optString("message");

                            // Only the pair code 200 and type "1" changes anything here; e.g. code
                            // 200 with type "4" stores nothing.
                            if (code == 200) {
                                if (type.equals("1")) {
                                    SpHelperUtil.putBoolean("ad_active", true);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Request failures are dropped, so a failed type "1" report leaves "ad_active"
                    // unchanged.
                    @Override
                    public void accept(Throwable throwable) {

                    }
                }));
    }
}
