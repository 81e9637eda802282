/*
 * Uploads crash log text to the server and reports the outcome through a listener. The request
 * runs on the io scheduler, the reply is re-read as JSON for its code and message, and both
 * success and failure reach the listener on the Android main thread.
 */
package com.obtazo.sdk.sdk_core.module.ui.handle.model;

import com.obtazo.sdk.sdk_core.genneral.base.BaseModel;
import com.obtazo.sdk.sdk_core.genneral.http.retrofit.RetrofitHelper;
import com.obtazo.sdk.sdk_core.genneral.utils.json.GsonUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.log.L;
import com.obtazo.sdk.sdk_core.module.ui.handle.model.imodel.IW43ErrorLogModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class W43ErrorLogModel extends BaseModel implements IW43ErrorLogModel {

    /**
     * Uploads the joined crash logs as the single "message" field. Parse and network failures
     * report 400, so the caller keeps the files.
     */
    @Override
    public void sdkError(String errorMsg, final OnErrorLogListener listener) {
        Map<String, String> map = new TreeMap<>();
        map.put("message", errorMsg);

        compositeDisposable.add(RetrofitHelper.getRetrofitApi().sdkError(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        try {
                            // The reply arrives as a plain Object, so Gson writes it back to JSON
                            // text for org.json to read; optInt gives 0 and optString "" when a
                            // key is absent. Example: {"code":200,"message":"ok"} calls back with
                            // 200 and "ok".
                            JSONObject json = new JSONObject(GsonUtil.getInstance().toJson(o));
                            listener.onSdkErrorCallback(json.optInt("code"), json.optString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onSdkErrorCallback(400, e.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        L.e(throwable.toString());
                        // Network and HTTP failures end here with 400 and the throwable text, so
                        // the listener sees the same code as for a parse failure.
                        listener.onSdkErrorCallback(400, throwable.toString());
                    }
                }));
    }
}
