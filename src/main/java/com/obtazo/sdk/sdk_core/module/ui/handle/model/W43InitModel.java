/*
 * Fetches remote configuration and reports device activation. config copies the response's "data"
 * fields into the shared ConfigInfo singleton on code 200, then calls the listener with a code and
 * message. active sends its request only while no "device_active" value is stored, and stores one
 * after a successful reply. Both requests run on the IO scheduler and deliver on the main thread,
 * with subscriptions kept in compositeDisposable from BaseModel.
 */
package com.obtazo.sdk.sdk_core.module.ui.handle.model;

import android.text.TextUtils;

import com.obtazo.sdk.sdk_core.genneral.base.BaseModel;
import com.obtazo.sdk.sdk_core.genneral.http.retrofit.RetrofitHelper;
import com.obtazo.sdk.sdk_core.genneral.utils.json.GsonUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.log.L;
import com.obtazo.sdk.sdk_core.genneral.utils.sp.SpHelperUtil;
import com.obtazo.sdk.sdk_core.module.inner.info.ConfigInfo;
import com.obtazo.sdk.sdk_core.module.ui.handle.model.imodel.IW43InitModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class W43InitModel extends BaseModel implements IW43InitModel {

    @Override
    public void config(final OnInitListener listener) {
        // The config request adds no parameters of its own.
        TreeMap<String, String> map = new TreeMap<>();

        compositeDisposable.add(RetrofitHelper.getRetrofitApi().config(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                               @Override
                               public void accept(Object o) throws Exception {
                                   try {
                                       JSONObject json = new JSONObject(GsonUtil.getInstance().toJson(o));
                                       int code = json.optInt("code");
                                       String msg = json.optString("message");

                                       if (code == 200) {
                                           // Fields are copied one by one into the existing
                                           // singleton rather than replacing it, so code holding
                                           // ConfigInfo.getInstance() sees the new values, and any
                                           // field not copied here keeps its earlier value.
                                           ConfigInfo instance = ConfigInfo.getInstance();
                                           ConfigInfo info = GsonUtil.getInstance().toModel(json.optString("data"), ConfigInfo.class);
                                           instance.setLogin_swift(info.getLogin_swift());
                                           instance.setBuoy(info.getBuoy());
                                           instance.setExamining(info.getExamining());
                                           instance.setGm_url(info.getGm_url());
                                           instance.setDownload_url(info.getDownload_url());
                                           instance.setGm_qq(info.getGm_qq());
                                           instance.setGm_phone(info.getGm_phone());
                                           instance.setAdult_verify(info.getAdult_verify());
                                           instance.setNativeX(info.getNativeX());
                                           instance.setRed_bag_active(info.getRed_bag_active());
                                       }
                                       // The listener runs after ConfigInfo is updated above, so
                                       // it reads the new values.
                                       listener.onConfigCallback(code, msg);

                                   } catch (JSONException e) {
                                       e.printStackTrace();
                                       // A body that cannot be parsed as JSON is reported as code
                                       // -1 with the exception message.
                                       listener.onConfigCallback(-1, e.getMessage());
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) {
                                   L.e(throwable.toString());
                                   // Failures that produce no usable response are reported as code
                                   // 400 with the throwable's text, the same code a server could
                                   // return.
                                   listener.onConfigCallback(400, throwable.toString());
                               }
                           }
                )
        );
    }

    @Override
    public void active() {
        //如果已激活成功，则跳过
        String deviceActive = SpHelperUtil.getString("device_active", "");
        // Any non-empty stored value counts as activated, whatever its content.
        if (!TextUtils.isEmpty(deviceActive)) return;

        TreeMap<String, String> map = new TreeMap<>();

        compositeDisposable.add(RetrofitHelper.getRetrofitApi().activation(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        try {
                            JSONObject json = new JSONObject(GsonUtil.getInstance().toJson(o));
                            int code = json.optInt("code");

                            if (code == 200) {
                                // getJSONObject throws if "data" is missing or not an object. The
                                // catch below handles it, nothing is stored, and the next active()
                                // call sends the request again.
                                JSONObject data = json.getJSONObject("data");
                                // If "data" has no "code", optString stores "", which the check in
                                // active() treats as not activated, so activation is retried.
                                SpHelperUtil.putString("device_active", data.optString("code"));
                                L.i("激活成功");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Failures are only logged; nothing is stored, so the next call retries.
                        L.e(throwable.toString());
                    }
                }));
    }
}
