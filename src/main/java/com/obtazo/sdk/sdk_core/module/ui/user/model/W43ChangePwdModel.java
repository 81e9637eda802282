/*
 * Sends a change-password request for the logged-in account and reports the outcome to an
 * OnChangePwdListener on the main thread. The request runs on an IO thread and is added to the
 * inherited compositeDisposable. The response object is turned into JSON through Gson and read
 * with org.json for its code and message. On code 200 the new password is stored for the current
 * username before the listener is called.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.model;

import com.obtazo.sdk.sdk_core.genneral.base.BaseModel;
import com.obtazo.sdk.sdk_core.genneral.http.retrofit.RetrofitHelper;
import com.obtazo.sdk.sdk_core.genneral.utils.json.GsonUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.log.L;
import com.obtazo.sdk.sdk_core.genneral.utils.sp.SpHelperUtil;
import com.obtazo.sdk.sdk_core.module.inner.info.LoginControlInfo;
import com.obtazo.sdk.sdk_core.module.ui.user.model.imodel.IW43ChangePwdModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class W43ChangePwdModel extends BaseModel implements IW43ChangePwdModel {


    @Override
    public void mResetPwd(String oldPwd, String newPwd, OnChangePwdListener listener) {
        // Read before the request so the password is saved under the name that was logged in when
        // the change was sent.
        final String username = LoginControlInfo.getInstance().getUsername();

        Map<String, String> map = new TreeMap<>();
        map.put("old_password", oldPwd);
        map.put("new_password", newPwd);
        // The new password fills both the new and repeat fields, so this method never sends
        // mismatched values.
        map.put("new_password_repeat", newPwd);

        compositeDisposable.add(RetrofitHelper.getRetrofitApi()
                .modifyPassword(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object response) throws Exception {
                        try {
                            JSONObject jsonObject = new JSONObject(GsonUtil.getInstance().toJson(response));
                            // optInt gives 0 when code is absent, which lands in the failure
                            // branch.
                            int code = jsonObject.optInt("code");
                            String msg = jsonObject.optString("message");

                            if (code == 200) {
                                //修改密码成功
                                SpHelperUtil.saveAcctPwd(username, newPwd, false);
                                listener.onChangePwdCallback(200, "修改密码成功");
                            } else {
                                listener.onChangePwdCallback(code, msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An unparseable response reports -1, while transport errors below
                            // report 400 with the throwable text.
                            listener.onChangePwdCallback(-1, e.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        L.e(throwable.toString());
                        listener.onChangePwdCallback(400, throwable.toString());
                    }
                }));
    }
}
