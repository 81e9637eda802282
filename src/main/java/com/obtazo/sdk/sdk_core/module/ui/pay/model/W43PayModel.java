/*
 * Makes the two server calls of the payment flow: fetching the pay ways available for a game and
 * amount, and placing an order with a chosen pay way. Both build a parameter map, run the Retrofit
 * call on the io scheduler and handle the result on the main thread. Each request ends in one
 * OnPayListener callback carrying a code, a message and a result. On success that is 200 with
 * parsed data. On other server codes it is the server's code and message with a null result. On a
 * parse or request failure it is 400 with the error text. Subscriptions are kept in the inherited
 * compositeDisposable.
 */
package com.obtazo.sdk.sdk_core.module.ui.pay.model;

import com.google.gson.reflect.TypeToken;
import com.obtazo.sdk.sdk_core.genneral.base.BaseModel;
import com.obtazo.sdk.sdk_core.genneral.http.retrofit.RetrofitHelper;
import com.obtazo.sdk.sdk_core.genneral.utils.MapUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.json.GsonUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.log.L;
import com.obtazo.sdk.sdk_core.module.bean.PayOrderBean;
import com.obtazo.sdk.sdk_core.module.entity.PayInfoEntity;
import com.obtazo.sdk.sdk_core.module.inner.info.LoginControlInfo;
import com.obtazo.sdk.sdk_core.module.ui.pay.model.imodel.IW43PayModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class W43PayModel extends BaseModel implements IW43PayModel {
    public W43PayModel() {
    }

    @Override
    public void mPayOption(String gameSid, String amount, final OnPayListener listener) {
        Map<String, String> map = new TreeMap<>();
        map.put("game_sid", gameSid);
        map.put("amount", amount);
        compositeDisposable.add(RetrofitHelper.getRetrofitApi().payOption(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        try {
                            // The response object is turned back into JSON text with Gson and read
                            // with org.json. A missing code reads as 0 and a missing message as an
                            // empty string, so a response with no code falls into the else branch
                            // with code 0.
                            JSONObject jsonObject = new JSONObject(GsonUtil.getInstance().toJson(o));
                            int code = jsonObject.optInt("code");
                            String message = jsonObject.optString("message");
                            if (code == 200) {
                                // optString returns the field as text whether it holds a string or
                                // a JSON array, and toModelList parses that text into strings. For
                                // example, a value ["alipay","official_wechat"] gives two pay
                                // ways.
                                String data = jsonObject.optJSONObject("data").optString("interface");
                                List<String> payWays = GsonUtil.getInstance().toModelList(data, new TypeToken<List<String>>() {
                                });
                                // On success the listener gets a fixed text, not the server's
                                // message.
                                listener.onPayOptionCallback(200, "获取成功", payWays);
                            } else {
                                listener.onPayOptionCallback(code, message, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A JSON parse failure becomes code 400 with a null list, so the
                            // listener still gets exactly one callback for this request.
                            listener.onPayOptionCallback(400, e.getMessage(), null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        L.e(throwable.toString());
                        // A transport error also reports 400, so the caller sees the same code as
                        // for a parse error and only the message differs.
                        listener.onPayOptionCallback(400, throwable.toString(), null);
                    }
                }));
    }

    @Override
    public void mPayOrder(PayInfoEntity info, String payWay, final OnPayListener listener) {
        Map<String, String> map = new TreeMap<>();
        // The chosen pay way is sent under "interface", along with the logged-in username. putAll
        // runs last, so a field of info that MapUtil formats under the same key replaces either
        // value.
        map.put("interface", payWay);
        map.put("username", LoginControlInfo.getInstance().getUsername());
        map.putAll(MapUtil.format(info));
        compositeDisposable.add(RetrofitHelper.getRetrofitApi().payOrder(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        try {
                            JSONObject jsonObject = new JSONObject(GsonUtil.getInstance().toJson(o));
                            int code = jsonObject.optInt("code");
                            String message = jsonObject.optString("message");
                            if (code == 200) {

                                // The data field is taken as JSON text and mapped to a
                                // PayOrderBean with Gson.
                                PayOrderBean payOrderBean = GsonUtil.getInstance().toModel(jsonObject.optString("data"), PayOrderBean.class);
                                listener.onPayOrderCallback(200, "下单成功", payOrderBean);

                            } else {
                                listener.onPayOrderCallback(code, message, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Uses e.toString() here, so unlike mPayOption the message also
                            // includes the exception class name.
                            listener.onPayOrderCallback(400, e.toString(), null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        L.e(throwable.toString());
                        listener.onPayOrderCallback(400, throwable.toString(), null);
                    }
                }));
    }
}
