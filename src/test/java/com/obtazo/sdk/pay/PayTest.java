/*
 * Drives the SDK's pay flow under Robolectric from the example game's buttons, and checks three
 * things: what reaches the server, what the pay dialogs show and where the H5 pay page sends the
 * user. Most tests follow one path: log in, tap the game's doPay button, wait for W43PayDialog's
 * grid to hold its two pay ways, tap a row, then read the form that W43H5PayDialog's web view was
 * loaded with. Requests are read back through server.received(path), a list of field maps in
 * arrival order, so last(path) is the newest one. The channel test instead packs a plugin config
 * into a temporary package and hands it to PluginFactory before the game starts, so doPay reaches
 * ChannelPay and no dialog opens.
 */
package com.obtazo.sdk.pay;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.obtazo.sdk.R;
import com.obtazo.sdk.W43TestCase;
import com.obtazo.sdk.sdk_core.module.W43SDK;
import com.obtazo.sdk.sdk_core.module.entity.PayInfoEntity;
import com.obtazo.sdk.sdk_core.module.inner.ServerApi;
import com.obtazo.sdk.sdk_core.module.inner.info.AppInfo;
import com.obtazo.sdk.sdk_core.module.plugin.PluginFactory;
import com.obtazo.sdk.sdk_core.module.plugin.channel.IPay;
import com.obtazo.sdk.sdk_core.module.plugin.channel.IUserAdapter;
import com.obtazo.sdk.sdk_core.module.ui.pay.view.W43H5PayDialog;
import com.obtazo.sdk.sdk_core.module.ui.pay.view.W43PayDialog;
import com.obtazo.sdk.sdk_core.module.web.PayJsPlugin;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends W43TestCase {

    @Test
    public void payBeforeLoginAsksToLogIn() {
        // The game is started without logging in, so the pay button meets the login check.
        startGame();
        pastTapGuard();
        tap("doPay");
        later(10);
        // The toast is the only feedback, and no W43PayDialog is among the shown dialogs, so shown
        // returns null.
        assertEquals("请登录后再操作! ", ShadowToast.getTextOfLatestToast());
        assertNull(shown(W43PayDialog.class));
    }

    @Test
    public void payDialogShowsTheOrderAndThePayWays() {
        String user = loggedIn();
        GridView grid = payDialogWithWays();
        Dialog dialog = shown(W43PayDialog.class);
        // The account line is the game name in brackets, then the logged-in username.
        assertEquals("【W43Game】 -" + user, text(dialog, R.id.w43_tv_account));
        // The amount 6 comes from the game's amount field, which the refusal test sets to "0"
        // instead.
        assertEquals("¥ 6", text(dialog, R.id.w43_tv_amount));
        assertEquals("支付宝", text(grid.getChildAt(0), R.id.w43_tv_pay_name));
        assertEquals("微信", text(grid.getChildAt(1), R.id.w43_tv_pay_name));
        // The pay/option request carried the same amount that the dialog shows.
        assertEquals("6", last("pay/option").get("amount"));
    }

    @Test
    public void choosingAPayWayOrdersAndTheH5PageClosesItself() {
        String user = loggedIn();
        // Row 0 is the first pay way, and the order request names it with interface "alipay".
        String html = order(payDialogWithWays(), 0);
        Map<String, String> sent = last("pay/order");
        assertEquals("alipay", sent.get("interface"));
        assertEquals(user, sent.get("username"));
        // Joining seven fields checks the whole order the game filled in with one assertion; an
        // absent field would show as "null" in the joined text.
        assertEquals("60钻石|6|game-order-1|s1|r1001|勇者|12", sent.get("product_name") + "|" + sent.get("amount") + "|"
                + sent.get("extra") + "|" + sent.get("game_sid") + "|" + sent.get("role_id") + "|"
                + sent.get("role_name") + "|" + sent.get("role_level"));
        // The server's reply is loaded into the web view as HTML data, a form, not as a URL;
        // order() reads it back from the last loadDataWithBaseURL call.
        assertTrue(html, html.startsWith("<form"));
        Dialog h5 = shown(W43H5PayDialog.class);
        WebView web = h5.findViewById(R.id.w43_webview);
        // A cashier page that only names the Alipay scheme in its address stays in the web view.
        WebViewClient client = shadowOf(web).getWebViewClient();
        String cashier = "https://cashier.example/pay?return=alipays://platformapi/startApp";
        // The client returns true yet loads the address into the same web view itself, so no
        // activity is started for it.
        assertTrue(client.shouldOverrideUrlLoading(web, cashier));
        assertEquals(cashier, shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(game).getNextStartedActivity());
        // The page's close button calls Android.close(): call the registered bridge as the page does.
        ((PayJsPlugin) shadowOf(web).getJavascriptInterface("Android")).close();
        later(10);
        assertFalse(h5.isShowing());
        // The Alipay link itself opens Alipay.
        String alipay = "alipays://platformapi/startApp?appId=20000067";
        // The same client, used after its dialog has closed, starts an activity whose data is
        // exactly the link.
        assertTrue(client.shouldOverrideUrlLoading(web, alipay));
        assertEquals(alipay, shadowOf(game).getNextStartedActivity().getDataString());
    }

    /** A game that leaves fields unset: MapUtil.format sends no field for them, and the order goes through. */
    @Test
    public void unsetOrderFieldsAreLeftOut() {
        loggedIn();
        pastTapGuard();
        // Only amount and game_sid are set; builder() is the call that builds the entity.
        W43SDK.getInstance().doPay(game, new PayInfoEntity.Builder().setAmount("1").setGame_sid("s1").builder());
        // Row 1 is the second pay way, and the order request names it "official_wechat".
        order(waysOf(shown(W43PayDialog.class)), 1);
        Map<String, String> sent = last("pay/order");
        assertEquals("official_wechat", sent.get("interface"));
        assertEquals("1", sent.get("amount"));
        // None of the three unset keys is present at all, not even with an empty value.
        assertFalse(sent.containsKey("extra") || sent.containsKey("role_id") || sent.containsKey("product_name"));
    }

    /**
     * The ad proxy named in the manifest (ToutiaoProxy) tracks only with AD_TT_APPID set, as an
     * integrator's config would set it. ADCenter.onPay is seen through what that proxy sends on: its
     * sdk/report of type 4 with the order id and amount, received by the stand-in server.
     */
    @Test
    public void orderStatusIsReportedOnceTheOrderIsPaid() {
        // The param is put before logging in, ahead of any other step of the test.
        AppInfo.getInstance().getSDKParams().put("AD_TT_APPID", "tt-app");
        loggedIn();
        // The order id is read from the form's order_id input; \w+ takes letters, digits and
        // underscores up to the closing quote.
        Matcher m = Pattern.compile("name=\"order_id\" value=\"(\\w+)\"").matcher(order(payDialogWithWays(), 0));
        assertTrue(m.find());
        String id = m.group(1);
        // The count of status polls so far is the baseline, so the wait below needs at least one
        // new poll after 80 000 ms have passed.
        int polls = server.received("pay/status").size();
        later(80_000);
        waitFor("polls", () -> server.received("pay/status").size() > polls);
        settle();
        assertEquals(id, last("pay/status").get("order_id"));
        // While the order is unpaid, no report names it.
        assertNull(payReport(id));

        // From here on the server treats this order as paid.
        server.markPaid(id);
        later(40_000);
        waitFor("pay report", () -> payReport(id) != null);
        // The report is of type 4, and its amount reads "6.0", not the "6" the order was sent
        // with.
        assertTrue(payReport(id), payReport(id).contains("\"type\":\"4\"") && payReport(id).contains("\"amount\":\"6.0\""));
        int paidPolls = server.received("pay/status").size();
        // Another 300 000 ms bring no new status poll, so polling has stopped once the pay went
        // through.
        later(300_000);
        settle();
        assertEquals(paidPolls, server.received("pay/status").size());
    }

    @Test
    public void refusedPayOptionShowsNoPayWaysAndTheServersMessage() {
        loggedIn();
        // An amount of 0 makes the server refuse pay/option, but the pay dialog still opens.
        game.amount.setText("0");
        pastTapGuard();
        tap("doPay");
        Dialog dialog = shown(W43PayDialog.class);
        waitFor("refusal", () -> "充值金额不正确".equals(ShadowToast.getTextOfLatestToast()));
        // On refusal, the dialog shows the no-pay-way label and hides the grid, and the server's
        // own message arrives as a toast.
        assertEquals("暂未开通任何的支付方式!", text(dialog, R.id.w43_tv_no_pay));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.w43_tv_no_pay).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.w43_gv_pay).getVisibility());
    }

    /** A channel plugin as an integrator supplies it (see loadChannelPlugins). */
    public static class ChannelUser extends IUserAdapter {
        @Override
        public void init() {
            ServerApi.getInstance().sdkOnInitResult(200, "channel init");
        }
    }

    /**
     * Keeps the order it is handed in a static field, which outlives each test instance; the test
     * clears it first.
     */
    public static class ChannelPay implements IPay {
        static PayInfoEntity order;

        @Override
        public void pay(PayInfoEntity infoEntity) {
            order = infoEntity;
        }
    }

    @Test
    public void channelBuildHandsTheOrderToThePayPlugin() throws Exception {
        // Cleared so that a value left over from an earlier test cannot make the asserts pass.
        ChannelPay.order = null;
        // The plugins are loaded before startGame, so the game starts with them in place.
        loadChannelPlugins();
        startGame();
        pastTapGuard();
        tap("doPay");
        // The game's amount and extra reach the plugin unchanged, and no pay dialog is shown.
        assertEquals("6", ChannelPay.order.amount);
        assertEquals("game-order-1", ChannelPay.order.extra);
        assertNull(shown(W43PayDialog.class));
    }

    /**
     * An integrator lists its plugins in assets/w43_plugin_config.xml, which PluginFactory reads at
     * attach. The shipped assets have none (official build), so the test packs that file into a
     * throwaway package and lets PluginFactory.loadPluginInfo read it through that package's assets.
     */
    private void loadChannelPlugins() throws Exception {
        // The temporary file is a zip holding one asset; in it, type 1 names the user plugin and
        // type 2 the pay plugin, by class name.
        File apk = File.createTempFile("w43plugins", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/w43_plugin_config.xml"));
            zip.write(("<plugins><plugin type=\"1\" name=\"" + ChannelUser.class.getName() + "\"/>"
                    + "<plugin type=\"2\" name=\"" + ChannelPay.class.getName() + "\"/></plugins>").getBytes("UTF-8"));
        }
        // Neither the AssetManager constructor nor addAssetPath is public in the Android SDK,
        // hence the reflective calls.
        AssetManager assets = AssetManager.class.newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        // The wrapper overrides only getAssets, so every other context call still goes to app.
        PluginFactory.getInstance().loadPluginInfo(new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
    }

    /**
     * Taps doPay past the tap guard, then returns the grid once it holds its two pay ways.
     */
    private GridView payDialogWithWays() {
        pastTapGuard();
        tap("doPay");
        return waysOf(shown(W43PayDialog.class));
    }

    /** The latest shown dialog of a type (the loading overlay may have been shown after it). */
    private static Dialog shown(Class<? extends Dialog> type) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            found = type.isInstance(d) ? d : found;
        }
        return found;
    }

    /**
     * Fails if the dialog is not a W43PayDialog, then blocks until the grid holds exactly two
     * rows.
     */
    private GridView waysOf(Dialog dialog) {
        assertTrue(dialog instanceof W43PayDialog);
        GridView grid = dialog.findViewById(R.id.w43_gv_pay);
        waitFor("pay ways", () -> grid.getChildCount() == 2);
        return grid;
    }

    /** Taps a pay way row, waits for the H5 pay dialog and returns the page it shows. */
    private String order(GridView grid, int row) {
        // Tapping the row sends the order; the H5 dialog appears only once the reply has come.
        grid.getChildAt(row).performClick();
        waitFor("H5 pay dialog", () -> shown(W43H5PayDialog.class) != null);
        WebView web = shown(W43H5PayDialog.class).findViewById(R.id.w43_webview);
        // Returns the data of the last loadDataWithBaseURL call on that web view.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** The ad proxy's report that names the order, or null. */
    private String payReport(String id) {
        for (Map<String, String> report : server.received("sdk/report")) {
            if (report.get("message").contains("\"order_id\":\"" + id + "\"")) {
                return report.get("message");
            }
        }
        return null;
    }

    private Map<String, String> last(String path) {
        // If nothing was received at that path, size() - 1 is -1 and get throws.
        return server.received(path).get(server.received(path).size() - 1);
    }

    /** Lets replies already on their way arrive for half a second. */
    private void settle() {
        long end = System.nanoTime() + 500_000_000L;
        waitFor("replies", () -> System.nanoTime() > end);
    }

    private void tap(String label) {
        // Only the direct children of the parent of game.results are searched.
        ViewGroup root = (ViewGroup) game.results.getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            // Matches by button text; the first match is clicked and the search stops.
            if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    private static String text(Object parent, int id) {
        // The parent must be a Dialog or a View, or the cast throws, and the found view must be a
        // TextView.
        View v = parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
