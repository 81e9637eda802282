/*
 * Repeatedly asks the server whether an order has been paid, using a CountDownTimer that runs on
 * the calling thread's looper. Ticks after the first interval, and the finish callback, each send
 * one payStatus request. When a response reports the order paid, the code forwards the amount to
 * ServerApi if the server asks for a report, then cancels the timer to stop further requests. Each
 * request's subscription is added to the inherited compositeDisposable.
 */
package com.obtazo.sdk.sdk_core.module.ui.pay.model;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.obtazo.sdk.sdk_core.genneral.base.BaseModel;
import com.obtazo.sdk.sdk_core.genneral.http.retrofit.RetrofitHelper;
import com.obtazo.sdk.sdk_core.genneral.utils.json.GsonUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.log.L;
import com.obtazo.sdk.sdk_core.module.inner.ServerApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class W43CheckPayStatusModel extends BaseModel {
    public W43CheckPayStatusModel() {

    }

    public void checkPayResult(final String order_num, final String extra) {

        // A null or empty order number is logged and no timer is started.
        if (TextUtils.isEmpty(order_num)) {
            L.i("check pay status , order_num is null");
            return;
        }

        // Poll the order status every 40 seconds for up to 5 minutes
        new CountDownTimer(5 * 60 * 1000, 40 * 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The first tick fires right at start, when the elapsed time is near 0, so it
                // sends no request. Elapsed time is taken from the fixed total. A tick landing at
                // exactly 40000 ms elapsed would also fail the strict comparison.
                if (5 * 60 * 1000 - millisUntilFinished > 40 * 1000) {
                    checkPayStatus();
                }
            }

            @Override
            public void onFinish() {
                // One last check when the countdown runs out. After this nothing polls again,
                // whatever the status.
                checkPayStatus();
            }

            private void checkPayStatus() {
                Map<String, String> map = new TreeMap<>();
                map.put("order_id", order_num);
                compositeDisposable.add(RetrofitHelper.getRetrofitApi().payStatus(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                try {
                                    // The Retrofit result is re-serialised to JSON text with Gson
                                    // so org.json can read code and data with opt defaults.
                                    JSONObject jsonObject = new JSONObject(GsonUtil.getInstance().toJson(o));
                                    int code = jsonObject.optInt("code");
                                    if (code == 200) {
                                        int status = jsonObject.optJSONObject("data").optInt("status", 0);
                                        boolean report = jsonObject.optJSONObject("data").optBoolean("report", false);
                                        // report_amount arrives as a string (default "0") and is
                                        // parsed to a float, for example "6.00" to 6.0f.
                                        float report_amount = Float.valueOf(jsonObject.optJSONObject("data").optString("report_amount", "0")).floatValue();

                                        // Status 1 stops polling whether or not report is true.
                                        // Any other status, or a non-200 code, leaves the timer
                                        // running until its next tick.
                                        if (status == 1) {
                                            if (report) {
                                                ServerApi.getInstance().sdkOnPayOrderStatusCallback(order_num,report_amount);
                                            }
                                            // This is the timer's own cancel. It stops later ticks
                                            // and onFinish, but a request already sent still
                                            // delivers its result.
                                            cancel();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // Request errors are only logged, and polling continues on the
                                // next tick.
                                L.e(throwable.toString());
                            }
                        }));
            }
        }.start();
    }
}
