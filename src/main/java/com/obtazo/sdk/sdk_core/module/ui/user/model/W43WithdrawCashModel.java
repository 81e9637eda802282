/*
 * Fetches red-bag cash information and submits cash withdrawals as two network requests, each
 * reporting its outcome to an OnWithdrawCashListener. Both methods build a TreeMap of request
 * parameters and start the Retrofit call on the io scheduler. Results are delivered on the Android
 * main thread, and each subscription is kept in the inherited compositeDisposable. The untyped
 * response is turned back into JSON to read its "code", "message" and, for the cash query, "data"
 * fields. Server codes are passed through as received; JSON parse errors and stream errors are
 * both reported as code 400, with a null map where one is expected.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.model;

import com.obtazo.sdk.sdk_core.genneral.base.BaseModel;
import com.obtazo.sdk.sdk_core.genneral.http.retrofit.RetrofitHelper;
import com.obtazo.sdk.sdk_core.genneral.utils.json.GsonUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.log.L;
import com.obtazo.sdk.sdk_core.module.inner.info.ConfigInfo;
import com.obtazo.sdk.sdk_core.module.inner.info.RoleInfo;
import com.obtazo.sdk.sdk_core.module.ui.user.model.imodel.IW43WithdrawCashModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class W43WithdrawCashModel extends BaseModel implements IW43WithdrawCashModel {

    @Override
    public void mRedBagCash(final OnWithdrawCashListener listener) {
        // TreeMap keeps the parameters ordered by key, so the request parameters always appear in
        // the same key order.
        Map<String, String> map = new TreeMap<>();
        map.put("uniq", ConfigInfo.getInstance().getRed_bag_active());
        compositeDisposable.add(RetrofitHelper.getRetrofitApi().redBagCash(map)
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更显UI
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object response) throws Exception {
                        try {
                            // The API returns a plain Object, so Gson writes it back to a JSON
                            // string and org.json parses that; a missing "code" makes optInt
                            // return 0, which takes the non-200 branch.
                            JSONObject jsonObject = new JSONObject(GsonUtil.getInstance().toJson(response));
                            int code = jsonObject.optInt("code");
                            String message = jsonObject.optString("message");
                            // This empty map only supplies a class for toModel below, which
                            // replaces it with the parsed "data" object.
                            LinkedHashMap<String, String> map = new LinkedHashMap<>();
                            if (code == 200) {
                                String data = jsonObject.optString("data");
                                map = GsonUtil.getInstance().toModel(data, map.getClass());
                                listener.onRedBagCashCallback(code, message, map);
                            } else {
                                // Any non-200 code, including 0 from a missing field, gives the
                                // listener a null map, so callers must check the code before using
                                // the map.
                                listener.onRedBagCashCallback(code, message, null);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A response that cannot be parsed is reported like a server failure,
                            // with code 400 and the parser's message.
                            listener.onRedBagCashCallback(400, e.getMessage(), null);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        L.e(e.toString());
                        // Network and stream errors end here instead of accept, and are also
                        // reported as code 400 with the exception text and no map.
                        listener.onRedBagCashCallback(400, e.toString(), null);
                    }
                }));
    }

    @Override
    public void mWithdrawCash(String money, final OnWithdrawCashListener listener) {
        Map<String, String> map = new TreeMap<>();
        // Role and server fields are read from the RoleInfo singleton at call time, so they must
        // be set before a withdrawal is requested.
        map.put("role_id", RoleInfo.getInstance().getRole_id());
        map.put("server_id", RoleInfo.getInstance().getGame_sid());
        map.put("server_name", RoleInfo.getInstance().getGame_sid());
        map.put("uniq", ConfigInfo.getInstance().getRed_bag_active());
        // The amount is sent exactly as given; no range or format check happens in this method.
        map.put("money", money);
        compositeDisposable.add(RetrofitHelper.getRetrofitApi().withdrawCash(map)
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更显UI
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object response) throws Exception {
                        try {
                            JSONObject jsonObject = new JSONObject(GsonUtil.getInstance().toJson(response));
                            int code = jsonObject.optInt("code");
                            String message = jsonObject.optString("message");
                            if (code == 200) {
                                listener.onWithdrawCashCallback(code, message);
                            } else {
                                listener.onWithdrawCashCallback(code, message);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // As in mRedBagCash, a parse failure is reported to the listener as
                            // code 400.
                            listener.onWithdrawCashCallback(400, e.getMessage());
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        L.e(e.toString());
                        // A failed request reaches the listener as code 400 with the exception
                        // text as its message.
                        listener.onWithdrawCashCallback(400, e.toString());
                    }
                }));
    }
}
