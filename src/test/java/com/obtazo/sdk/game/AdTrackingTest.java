/*
 * Checks that the ad plugin tracks the game only once the SDK settings carry an app id. A @Before
 * step clears AppLog's static fields and notes how many sdk/report requests the server already
 * holds, so each test counts only its own reports. The first test drives init, login and a paid
 * order, then reads AppLog's recorded config, user and events and the four new report messages.
 * The second test logs in without an app id and expects nothing recorded or reported.
 */
package com.obtazo.sdk.game;

import com.bytedance.applog.AppLog;
import com.obtazo.sdk.sdk_core.genneral.utils.sp.SpHelperUtil;
import com.obtazo.sdk.sdk_core.module.bean.PayOrderBean;
import com.obtazo.sdk.sdk_core.module.entity.PayInfoEntity;
import com.obtazo.sdk.sdk_core.module.inner.ServerApi;
import com.obtazo.sdk.sdk_core.module.inner.info.AppInfo;
import com.obtazo.sdk.sdk_core.module.ui.pay.model.W43PayModel;
import com.obtazo.sdk.sdk_core.module.ui.pay.model.imodel.IW43PayModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The ad plugin is the manifest's W43_APP_AD_PROXY, ToutiaoProxy, with the AppLog stand-in. */
public class AdTrackingTest extends GameCase {
    /**
     * Size of the server's sdk/report list before the test; reports at this index and after are
     * the test's own.
     */
    private int before;

    @Before
    public void freshAppLog() {
        // AppLog keeps its state in static fields, which outlive a test, so they are reset before
        // each one.
        AppLog.initConfig = null;
        AppLog.userUniqueId = null;
        AppLog.events.clear();
        before = server.received("sdk/report").size();
    }

    @Test
    public void withAnAppIdInitRegisterLoginAndPayAreTrackedAndReported() throws Exception {
        // An integrator puts AD_TT_APPID in w43_developer_config.properties; the shipped one has
        // none, so the test adds it to the settings read from that file.
        AppInfo.getInstance().getSDKParams().put("AD_TT_APPID", "900001");
        startGame();
        // The init config's text must start with the app id put into the settings just above.
        assertTrue(String.valueOf(AppLog.initConfig), String.valueOf(AppLog.initConfig).startsWith("appId=900001 "));
        // Waits until the flag ad_active is stored as true in shared preferences.
        waitFor("ad_active", () -> SpHelperUtil.getBoolean("ad_active", false));
        String user = loggedIn();
        assertEquals(user, AppLog.userUniqueId);

        // An order placed and reported as the pay dialog does; once paid, the status check finds it.
        String[] order = new String[1];
        // The listener's order callback marks the order paid on the server and only then reports
        // the result, so the later status check finds it paid.
        new W43PayModel().mPayOrder(new PayInfoEntity.Builder().setProduct_name("60钻石").setAmount("6")
                .setGame_sid("s1").builder(), "alipay", new IW43PayModel.OnPayListener() {
            public void onPayOptionCallback(int code, String msg, List<String> list) {
            }

            public void onPayOrderCallback(int code, String msg, PayOrderBean bean) {
                order[0] = bean.getOrder_id();
                server.markPaid(order[0]);
                ServerApi.getInstance().sdkOnOrderResult(order[0], "6");
            }
        });
        waitFor("order", () -> order[0] != null);
        later(81_000);
        waitFor("pay report", () -> server.received("sdk/report").size() == before + 4);
        assertEquals("[register method=mobile success=true, purchase type=null name=null id=null num=1 "
                + "channel=null currency=¥ success=true amount=6]", AppLog.events.toString());
        // Keyed by each report's type, and the TreeMap sorts the keys, so the checks below do not
        // depend on the order in which the reports arrived.
        Map<String, JSONObject> reports = new TreeMap<>();
        for (Map<String, String> sent : server.received("sdk/report").subList(before, before + 4)) {
            JSONObject report = new JSONObject(sent.get("message"));
            reports.put(report.getString("type"), report);
        }
        // Four reports, one for each of types 1 to 4: type 3 carries the logged-in user, and type
        // 4 carries the order id with the amount, sent as 6.0 for the amount 6.
        assertEquals("[1, 2, 3, 4]", reports.keySet().toString());
        assertEquals(user, reports.get("3").getString("username"));
        assertEquals(order[0] + " 6.0", reports.get("4").getString("order_id") + " " + reports.get("4").getString("amount"));
    }

    @Test
    public void withoutAnAppIdTrackingStaysOff() {
        // No AD_TT_APPID is put into the settings here, so login must leave AppLog untouched and
        // send no report.
        loggedIn();
        assertNull(AppLog.initConfig);
        assertNull(AppLog.userUniqueId);
        assertTrue(AppLog.events.isEmpty());
        assertEquals(before, server.received("sdk/report").size());
    }
}
