/*
 * Loads the red packet activity and claims individual red packets for the current game role,
 * reporting results to an OnRedPacketListener on the main thread. Both calls send the role id, the
 * server id and the configured activity key as uniq. Each runs on an IO thread and adds its
 * subscription to the inherited compositeDisposable. The display call parses the data object into
 * a RedPacketDataBean and turns its items object into a list of RedPacketListBean, taking each red
 * bag id from an item key. These ids are the ones the red bag list adapter reads with
 * getRed_bag_id.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.model;

import android.text.TextUtils;

import com.obtazo.sdk.sdk_core.genneral.base.BaseModel;
import com.obtazo.sdk.sdk_core.genneral.http.retrofit.RetrofitHelper;
import com.obtazo.sdk.sdk_core.genneral.utils.json.GsonUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.log.L;
import com.obtazo.sdk.sdk_core.module.bean.RedPacketDataBean;
import com.obtazo.sdk.sdk_core.module.bean.RedPacketListBean;
import com.obtazo.sdk.sdk_core.module.inner.info.ConfigInfo;
import com.obtazo.sdk.sdk_core.module.inner.info.RoleInfo;
import com.obtazo.sdk.sdk_core.module.ui.user.model.imodel.IW43RedPacketModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class W43RedPacketModel extends BaseModel implements IW43RedPacketModel {
    @Override
    public void mRedBagDisplay(OnRedPacketListener listener) {
        Map<String, String> map = new TreeMap<>();
        // Missing role values are sent as empty strings so the keys are always present;
        // server_name carries the same value as server_id.
        map.put("role_id", TextUtils.isEmpty(RoleInfo.getInstance().getRole_id()) ? "" : RoleInfo.getInstance().getRole_id());
        map.put("server_id", TextUtils.isEmpty(RoleInfo.getInstance().getGame_sid()) ? "" : RoleInfo.getInstance().getGame_sid());
        map.put("server_name", TextUtils.isEmpty(RoleInfo.getInstance().getGame_sid()) ? "" : RoleInfo.getInstance().getGame_sid());
        map.put("uniq", ConfigInfo.getInstance().getRed_bag_active());

        compositeDisposable.add(RetrofitHelper.getRetrofitApi()
                .redBagDisplay(map)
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
                                // Code 200 with no data yields a null bean and a null list, the
                                // same as a failure, so the listener must tell the two apart by
                                // the code.
                                if (TextUtils.isEmpty(jsonObject.optString("data"))) {
                                    listener.onRedBagDisplayCallback(code, msg, null, null);
                                } else {
                                    // The same data text is parsed twice: once whole into the
                                    // bean, and once below for its items object.
                                    RedPacketDataBean dataBean = GsonUtil.getInstance().toModel(jsonObject.optString("data"), RedPacketDataBean.class);

                                    LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
                                    List<RedPacketListBean> dataList = new ArrayList<>();

                                    // Gson fills a LinkedHashMap, which keeps the items in the
                                    // order they appear in the reply. The empty map created above
                                    // only supplies its class.
                                    dataMap = GsonUtil.getInstance().toModel(jsonObject.optJSONObject("data").optJSONObject("items").toString(), dataMap.getClass());

                                    for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
                                        String key = entry.getKey();
                                        Object value = entry.getValue();

                                        // Each value is a parsed JSON object, so it is written
                                        // back to JSON and read as a RedPacketListBean, and the
                                        // key is then stored as its red bag id. For items {"12":
                                        // {...}, "15": {...}} the list holds two beans with ids
                                        // "12" and "15", in that order.
                                        RedPacketListBean itemBean = GsonUtil.getInstance().toModel(GsonUtil.getInstance().toJson(value), RedPacketListBean.class);
                                        itemBean.setRed_bag_id(key);

                                        dataList.add(itemBean);
                                    }


                                    listener.onRedBagDisplayCallback(code, msg, dataBean, dataList);
                                }
                            } else {
                                listener.onRedBagDisplayCallback(code, msg, null, null);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onRedBagDisplayCallback(400, e.getMessage(), null, null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        L.e(throwable.toString());
                        listener.onRedBagDisplayCallback(400, throwable.toString(), null, null);
                    }
                }));
    }

    @Override
    public void mRedBagIssue(String red_bag_id, OnRedPacketListener listener) {
        // Unlike the display call, the role values are sent as read, without replacing empty ones.
        Map<String, String> map = new TreeMap<>();
        map.put("role_id", RoleInfo.getInstance().getRole_id());
        map.put("server_id", RoleInfo.getInstance().getGame_sid());
        map.put("server_name", RoleInfo.getInstance().getGame_sid());
        map.put("uniq", ConfigInfo.getInstance().getRed_bag_active());
        map.put("red_bag_id", red_bag_id);

        compositeDisposable.add(RetrofitHelper.getRetrofitApi()
                .redBagIssue(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object response) throws Exception {
                        try {
                            JSONObject jsonObject = new JSONObject(GsonUtil.getInstance().toJson(response));
                            int code = jsonObject.optInt("code");
                            String msg = jsonObject.optString("message");

                            // The server code and message go to the listener unchanged, whether or
                            // not the claim succeeded. Parse and transport failures both report
                            // 400.
                            listener.onRedBagIssueCallback(code, msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onRedBagIssueCallback(400, e.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        L.e(throwable.toString());
                        listener.onRedBagIssueCallback(400, throwable.toString());
                    }
                }));
    }
}
