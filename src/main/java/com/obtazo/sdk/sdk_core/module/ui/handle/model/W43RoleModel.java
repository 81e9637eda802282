/*
 * Records a role event. It first updates the shared RoleInfo singleton from the sub-role entity,
 * then sends the event type with the entity's fields to the role endpoint. A toast is shown when
 * the server returns a non-200 code, the body cannot be parsed, or the request fails, and success
 * is silent. The request runs on the IO scheduler and the results are handled on the main thread,
 * with the subscription kept in compositeDisposable from BaseModel.
 */
package com.obtazo.sdk.sdk_core.module.ui.handle.model;

import com.obtazo.sdk.sdk_core.genneral.base.BaseModel;
import com.obtazo.sdk.sdk_core.genneral.http.retrofit.RetrofitHelper;
import com.obtazo.sdk.sdk_core.genneral.utils.MapUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.ToastUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.json.GsonUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.log.L;
import com.obtazo.sdk.sdk_core.module.entity.RoleTypeEntity;
import com.obtazo.sdk.sdk_core.module.entity.SubRoleEntity;
import com.obtazo.sdk.sdk_core.module.inner.info.RoleInfo;
import com.obtazo.sdk.sdk_core.module.ui.handle.model.imodel.IW43RoleModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class W43RoleModel extends BaseModel implements IW43RoleModel {

    @Override
    public void submitRoleInfo(RoleTypeEntity roleTypeEntity, SubRoleEntity subRoleEntity) {
        // RoleInfo is updated before the request and whatever its outcome, so it holds the latest
        // submitted role even if the server rejects it.
        RoleInfo roleInfo = RoleInfo.getInstance();
        roleInfo.setGame_sid(subRoleEntity.game_sid);
        roleInfo.setRole_id(subRoleEntity.role_id);
        roleInfo.setRole_name(subRoleEntity.role_name);
        roleInfo.setRole_level(subRoleEntity.role_level);

        // roleTypeEntity must not be null, because toString is called on it here first.
        L.e(roleTypeEntity.toString());
        // A value matching none of the three cases below sends "type" as the empty string.
        String type = "";
        if (roleTypeEntity == RoleTypeEntity.REGISTER) type = "register";
        if (roleTypeEntity == RoleTypeEntity.LOGIN) type = "login";
        if (roleTypeEntity == RoleTypeEntity.LEVEL_UP) type = "level_up";

        Map<String, String> map = new TreeMap<>();
        map.put("type", type);
        // putAll replaces any key already in the map, including "type" if the formatted entity has
        // one.
        map.putAll(MapUtil.format(subRoleEntity));
        L.e(map.toString());
        compositeDisposable.add(RetrofitHelper.getRetrofitApi().roleAuth(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        try {
                            JSONObject json = new JSONObject(GsonUtil.getInstance().toJson(o));
                            int code = json.optInt("code");
                            String message = json.optString("message");

                            if (code != 200) {
                                // The server's own message is shown for any non-200 code, and
                                // nothing is shown for 200.
                                ToastUtil.showShortToastSafe(message);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An unparseable body shows the parser's exception message.
                            ToastUtil.showShortToastSafe(e.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        ToastUtil.showShortToastSafe(throwable.getMessage());
                    }
                }));
    }
}
