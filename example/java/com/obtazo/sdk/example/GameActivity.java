/*
 * Builds a demo screen entirely in code: prefilled text fields, one button per SDK call and a
 * results view, all inside a ScrollView. Each lifecycle callback, new intent, activity result and
 * permission result is passed to the W43SDK singleton after the superclass call. The back key is
 * handed over without calling super. onCreate registers the switch-login listener and then calls
 * initSDK. Both report through show, which appends one line per result. The buttons read the
 * fields when clicked, so edited values go into each call.
 */
package com.obtazo.sdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obtazo.sdk.sdk_core.module.W43Callback;
import com.obtazo.sdk.sdk_core.module.W43SDK;
import com.obtazo.sdk.sdk_core.module.entity.LoginBean;
import com.obtazo.sdk.sdk_core.module.entity.PayInfoEntity;
import com.obtazo.sdk.sdk_core.module.entity.RoleTypeEntity;
import com.obtazo.sdk.sdk_core.module.entity.SubRoleEntity;
import com.obtazo.sdk.sdk_core.module.impl.ISwitchLoginCallback;

/**
 * The game's part: one screen that forwards its lifecycle to W43SDK, calls initSDK, writes every
 * SDK result on the screen and has one button for each W43SDK call a game makes.
 */
public class GameActivity extends Activity {
    /**
     * Assigned before the listener and initSDK are registered, which is what lets show append to
     * it from their callbacks.
     */
    public TextView results;
    /**
     * Kept as fields so the click lambdas read the text present at click time rather than the
     * prefilled values.
     */
    public EditText productName, amount, gameSid, roleId, roleName, roleLevel, roleType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forwarded right after super.onCreate and before any views or SDK setup, matching the
        // other lifecycle methods below, which forward after their super calls.
        W43SDK.getInstance().onCreate(this, savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        productName = field(root, "商品名", "60钻石");
        amount = field(root, "金额", "6");
        gameSid = field(root, "区服", "s1");
        roleId = field(root, "角色ID", "r1001");
        roleName = field(root, "角色名", "勇者");
        roleLevel = field(root, "角色等级", "12");
        // Its text goes to RoleTypeEntity.valueOf when subUserInfo is clicked, so it has to name
        // one of that type's values exactly, as LOGIN does.
        roleType = field(root, "上报类型", "LOGIN");
        button(root, "doLogin", v -> W43SDK.getInstance().doLogin(this));
        // Builds the pay request from the current field values on each click; the extra is a fixed
        // string, so every click sends the same extra value.
        button(root, "doPay", v -> W43SDK.getInstance().doPay(this, new PayInfoEntity.Builder()
                .setProduct_name(text(productName)).setAmount(text(amount)).setExtra("game-order-1")
                .setGame_sid(text(gameSid)).setRole_id(text(roleId)).setRole_name(text(roleName))
                .setRole_level(text(roleLevel)).builder()));
        // The role type comes from the type field, and the role details come from the same server
        // and role fields that doPay uses.
        button(root, "subUserInfo", v -> W43SDK.getInstance().subUserInfo(
                RoleTypeEntity.valueOf(text(roleType)), new SubRoleEntity.Builder().setGame_sid(text(gameSid))
                        .setRole_id(text(roleId)).setRole_name(text(roleName)).setRole_level(text(roleLevel)).builder()));
        button(root, "doLogout", v -> W43SDK.getInstance().doLogout(this));
        button(root, "showFloat", v -> W43SDK.getInstance().showFloat(this));
        button(root, "hideFloat", v -> W43SDK.getInstance().hideFloat());
        button(root, "showExitDialog", v -> W43SDK.getInstance().showExitDialog());
        // Added after the buttons, so the result log appears below them and grows downward.
        results = new TextView(this);
        root.addView(results);
        // The whole column goes into a ScrollView, so the fields, buttons and growing log stay
        // reachable when they exceed the screen height.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);

        // Switch-login results arrive through this listener rather than through the W43Callback
        // below, but they land in the same log.
        W43SDK.getInstance().setSwitchLoginListener(new ISwitchLoginCallback() {
            @Override
            public void onSwitchLoginResult(int code, String msg) {
                show("onSwitchLoginResult", code, msg);
            }
        });
        // Called last in onCreate, after the listener and the results view are in place, so every
        // result it reports has a view to append to.
        W43SDK.getInstance().initSDK(this, new W43Callback() {
            @Override
            public void onInitResult(int code, String msg) {
                show("onInitResult", code, msg);
            }

            @Override
            public void onLoginResult(int code, String msg, LoginBean bean) {
                // Appends the bean's username and token after the message, separated by single
                // spaces.
                show("onLoginResult", code, msg + " " + bean.getUsername() + " " + bean.getToken());
            }

            @Override
            public void onLogoutResult(int code, String msg) {
                show("onLogoutResult", code, msg);
            }

            @Override
            public void onExit(int code, String msg) {
                show("onExit", code, msg);
            }
        });
    }

    /**
     * Formats one line per result. For example, show("onExit", 1, "bye") appends "onExit: 1 bye"
     * and a newline. Lines accumulate and are never cleared.
     */
    private void show(String what, int code, String msg) {
        results.append(what + ": " + code + " " + msg + "\n");
    }

    /**
     * Creates an EditText whose text, not just its hint, is the value, appends it to the column in
     * call order and returns it so onCreate can keep it.
     */
    private EditText field(LinearLayout root, String hint, String value) {
        EditText edit = new EditText(this);
        edit.setHint(hint);
        edit.setText(value);
        root.addView(edit);
        return edit;
    }

    /**
     * Appends a labelled button to the column, so the order of the calls in onCreate is the
     * on-screen order.
     */
    private void button(LinearLayout root, String label, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(listener);
        root.addView(button);
    }

    /**
     * Reads whatever the field holds at that moment as a plain String.
     */
    private static String text(EditText edit) {
        return edit.getText().toString();
    }

    @Override
    protected void onStart() {
        super.onStart();
        W43SDK.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        W43SDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        W43SDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        W43SDK.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        W43SDK.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        W43SDK.getInstance().onDestroy(this);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default finish of the activity does not happen here; what
        // back does is left to the SDK.
        W43SDK.getInstance().onBackPressed(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        W43SDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        W43SDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        W43SDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
