/*
 * Checks that channel plugins named in a channel APK's plugin config take over the SDK's user and
 * pay calls. channelBuild writes a temporary zip holding the developer settings and the given
 * plugin config, points a fresh AssetManager at it and attaches the SDK again with that context,
 * so it must run before the game starts. The plugin classes record each call in the shared static
 * list and answer through ServerApi. The tests then compare that list and the game's shown text
 * with the expected order.
 */
package com.obtazo.sdk.game;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.obtazo.sdk.sdk_core.module.W43SDK;
import com.obtazo.sdk.sdk_core.module.entity.PayInfoEntity;
import com.obtazo.sdk.sdk_core.module.entity.SubRoleEntity;
import com.obtazo.sdk.sdk_core.module.inner.ServerApi;
import com.obtazo.sdk.sdk_core.module.inner.info.ConfigInfo;
import com.obtazo.sdk.sdk_core.module.inner.info.LoginControlInfo;
import com.obtazo.sdk.sdk_core.module.inner.info.RoleInfo;
import com.obtazo.sdk.sdk_core.module.plugin.channel.IPay;
import com.obtazo.sdk.sdk_core.module.plugin.channel.IUserAdapter;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChannelPluginTest extends GameCase {
    /**
     * The SDK gets the plugins by class name, so the tests hold no reference to them; every call
     * lands in this static list, which each test clears first.
     */
    static final List<String> calls = new ArrayList<>();

    @Test
    public void channelPluginsTakeInitLoginRoleLogoutAndExit() throws Exception {
        calls.clear();
        // Type 1 names the user plugin and type 2 the pay plugin, as these tests use them.
        channelBuild("<plugins><plugin type=\"1\" name=\"" + UserPlugin.class.getName() + "\"/>"
                + "<plugin type=\"2\" name=\"" + PayPlugin.class.getName() + "\"/></plugins>");
        startGame();
        // The user plugin's init reports success through ServerApi, and that report is what the
        // game shows as its init result.
        assertTrue(shown(), shown().contains("onInitResult: 200 渠道初始化成功"));
        pastTapGuard();
        click("doLogin");
        assertTrue(shown(), shown().contains("onLoginResult: 200 渠道登录成功 ch_user ch_token"));
        click("subUserInfo");
        click("doLogout");
        assertTrue(shown(), shown().contains("onLogoutResult: 200 渠道注销成功"));
        W43SDK.getInstance().exitSDK();
        assertTrue(shown(), shown().contains("onExit: 0 退出成功"));
        // Init sees the server's config value, and the pay plugin is built after init but before
        // login; exit is the last call.
        assertEquals("[init 800012345, pay plugin, login, role r1001, logout, exit]", calls.toString());
        // After logout and exit, the role reported earlier is no longer held: its id is empty.
        assertEquals("", RoleInfo.getInstance().getRole_id());
    }

    @Test
    public void aPayPluginWithoutAUserPluginStillTakesThePay() throws Exception {
        calls.clear();
        channelBuild("<plugins><plugin type=\"2\" name=\"" + PayPlugin.class.getName() + "\"/></plugins>");
        // Nothing reports the init without a user plugin, so the game is started without waiting for it.
        grantPermissions();
        launchGame();
        // The pay plugin's constructor entry marks the point at which the plugins are in place.
        waitFor("pay plugin", () -> calls.contains("pay plugin"));
        pastTapGuard();
        click("doPay");
        // doPay reaches the pay plugin with the amount 6, and no user plugin takes part.
        assertEquals("[pay plugin, pay 6]", calls.toString());
    }

    /** A channel SDK that reports a login without the account's details. */
    @Test
    public void aLoginReportedWithoutItsDetailsStillLogsIn() {
        startGame();
        // A null account info is passed as the third argument; the game still shows the code and
        // message, and the SDK counts the player as logged in.
        ServerApi.getInstance().sdkOnLoginResult(200, "渠道登录成功", null);
        assertTrue(shown(), shown().contains("onLoginResult: 200 渠道登录成功"));
        assertTrue(ServerApi.ISLOGIN);
    }

    /**
     * A channel APK carries assets/w43_plugin_config.xml. The build's own assets must stay official,
     * so the test attaches the SDK again, as the integrator's Application does, with a base context
     * whose assets are that APK's: the developer settings plus the plugin config.
     */
    private void channelBuild(String pluginConfig) throws Exception {
        // The file is deleted when the JVM exits, not at the end of the test.
        File apk = File.createTempFile("channel", ".apk");
        apk.deleteOnExit();
        // The zip must be closed, which writes its directory, before the AssetManager below opens
        // it; for that reason the try block ends first.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk));
             InputStream settings = app.getAssets().open("w43_developer_config.properties")) {
            // The settings are copied from the build's own assets, so the SDK reads the same
            // developer config as before.
            out.putNextEntry(new ZipEntry("assets/w43_developer_config.properties"));
            out.write(settings.readAllBytes());
            out.putNextEntry(new ZipEntry("assets/w43_plugin_config.xml"));
            out.write(pluginConfig.getBytes("UTF-8"));
        }
        // AssetManager's constructor and addAssetPath are hidden from app code, so both are
        // reached by reflection; the new manager reads only the temporary zip.
        AssetManager assets = AssetManager.class.newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        // Only getAssets differs from the app's base context; every other call goes to that
        // context.
        Context base = new ContextWrapper(app.getBaseContext()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        // Attaching again with this context is what makes the plugin config visible to the SDK.
        W43SDK.getInstance().onAppAttachBaseContext(app, base);
    }

    /** The integrator's user plugin: it answers at once, as a channel SDK's callbacks would. */
    public static class UserPlugin extends IUserAdapter {
        @Override
        public void init() {
            // A channel SDK set up from the server's config: the config is in place by now.
            calls.add("init " + ConfigInfo.getInstance().getGm_qq());
            ServerApi.getInstance().sdkOnInitResult(200, "渠道初始化成功");
        }

        @Override
        public void login() {
            calls.add("login");
            // Fills the SDK's shared login info object with the channel account and passes that
            // same object back.
            LoginControlInfo info = LoginControlInfo.getInstance();
            info.setUsername("ch_user");
            info.setToken("ch_token");
            ServerApi.getInstance().sdkOnLoginResult(200, "渠道登录成功", info);
        }

        @Override
        public void submitExtraData(SubRoleEntity roleEntity) {
            calls.add("role " + roleEntity.role_id);
        }

        @Override
        public void logout() {
            calls.add("logout");
            ServerApi.getInstance().sdkOnLogoutResult(200, "渠道注销成功");
        }

        @Override
        public void exit() {
            calls.add("exit");
        }
    }

    /** The integrator's pay plugin. */
    public static class PayPlugin implements IPay {
        /**
         * Recording from the constructor shows when the SDK creates the pay plugin.
         */
        public PayPlugin() {
            calls.add("pay plugin");
        }

        @Override
        public void pay(PayInfoEntity infoEntity) {
            calls.add("pay " + infoEntity.amount);
        }
    }
}
