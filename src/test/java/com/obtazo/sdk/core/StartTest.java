/*
 * Checks what the example game meets from application start to its first requests. This covers the
 * developer config read at start, init with and without permissions, and crash capture with its
 * upload at the next start. It also covers the MD5 signature on requests. Each test reads the
 * results text the game writes. It also reads the requests the server recorded, which let the
 * signature and the sent fields be checked field by field.
 */
package com.obtazo.sdk.core;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obtazo.component.toutiao.ToutiaoProxy;
import com.obtazo.sdk.R;
import com.obtazo.sdk.W43TestCase;
import com.obtazo.sdk.example.GameActivity;
import com.obtazo.sdk.sdk_core.genneral.http.retrofit.HttpConstant;
import com.obtazo.sdk.sdk_core.genneral.utils.log.L;
import com.obtazo.sdk.sdk_core.genneral.utils.permission.PermissionUtils.PermissionActivity;
import com.obtazo.sdk.sdk_core.genneral.utils.sp.SpHelperUtil;
import com.obtazo.sdk.sdk_core.genneral.view.dialog.LoadingDialog;
import com.obtazo.sdk.sdk_core.module.W43SDK;
import com.obtazo.sdk.sdk_core.module.constant.PictureConfig;
import com.obtazo.sdk.sdk_core.module.crach.CrashHandler;
import com.obtazo.sdk.sdk_core.module.inner.info.AppInfo;
import com.obtazo.sdk.sdk_core.module.inner.info.ConfigInfo;
import com.obtazo.sdk.sdk_core.module.inner.info.GameInfo;
import com.obtazo.sdk.sdk_core.module.plugin.ad.ADCenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Application start, initSDK, crash capture and request signing, as the example game meets them. */
public class StartTest extends W43TestCase {

    @Test
    public void applicationStartReadsTheDeveloperConfig() throws Exception {
        assertEquals("1001", GameInfo.getInstance().getGame_id());
        assertTrue(L.isDebug());
        // The base URL comes from the developer parameters, after startServer's possible rewrite.
        assertEquals(AppInfo.getInstance().getSDKParams().getString("GAME_DEFAULT_URL"), HttpConstant.BASE_URL);
        assertTrue(HttpConstant.BASE_URL, HttpConstant.BASE_URL.startsWith("http://127.0.0.1:"));
        assertTrue(HttpConstant.REGIST_AGREE_URL.endsWith("/agreement"));
        assertTrue(GameInfo.getInstance().isOfficial()); // no assets/w43_plugin_config.xml
        // impAD is private and static, so it is read by reflection.
        Field ad = ADCenter.class.getDeclaredField("impAD");
        ad.setAccessible(true);
        assertTrue(ad.get(null) instanceof ToutiaoProxy); // meta-data W43_APP_AD_PROXY
        // Application start replaced the printing handler set in @BeforeClass with its
        // CrashHandler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }

    @Test
    public void aGameWithoutTheConfigFilesStillStarts() throws Exception {
        // An APK without assets: no w43_developer_config.properties, no plugin list.
        AssetManager none = AssetManager.class.newInstance();
        // A context whose assets are an empty AssetManager, so every asset lookup finds nothing.
        Context base = new ContextWrapper(app.getBaseContext()) {
            @Override
            public AssetManager getAssets() {
                return none;
            }
        };
        // onAppCreate installs its own handler, so the one before it is put back in finally even
        // if start throws.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            W43SDK.getInstance().onAppAttachBaseContext(app, base);
            W43SDK.getInstance().onAppCreate(app);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Without the properties file no GAME_ID is read, debug logging stays off and the game
        // counts as official.
        assertNull(AppInfo.getInstance().getSDKParams().getString("GAME_ID"));
        assertFalse(L.isDebug());
        assertTrue(GameInfo.getInstance().isOfficial());
    }

    @Test
    public void initSdkShowsLoadingThenReportsTheServersConfig() {
        int actives = server.received("device/active").size();
        grantPermissions();
        // Only create() runs, so the loading dialog can be checked while init is still running.
        controller = Robolectric.buildActivity(GameActivity.class).create();
        game = controller.get();
        // Permissions were granted, so no permission screen was started.
        assertNull(shadowOf(game).getNextStartedActivity());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        assertEquals("初始化中...", ((TextView) loading.findViewById(R.id.w43_tv_loading)).getText().toString());
        // The rest of the lifecycle lets init finish.
        controller.start().postCreate(null).resume().visible();
        waitFor("onInitResult", () -> shown().contains("onInitResult"));
        assertFalse(loading.isShowing());
        // The exact text shows that the init callback ran once.
        assertEquals("onInitResult: 200 初始化成功\n", shown());
        assertEquals("800012345", ConfigInfo.getInstance().getGm_qq());

        // device_active is stored only after device/active answers.
        waitFor("device_active", () -> !SpHelperUtil.getString("device_active", "").isEmpty());
        // sdk/config went out before device_active was known, so it carried no code field.
        assertNull(last("sdk/config").get("code"));
        int roles = server.received("role/auth").size();
        click("subUserInfo");
        waitFor("role/auth", () -> server.received("role/auth").size() > roles);
        // Later requests carry the stored device_active as code.
        assertEquals(SpHelperUtil.getString("device_active", ""), last("role/auth").get("code"));
        // Exactly one activation per start.
        assertEquals(actives + 1, server.received("device/active").size());
    }

    @Test
    public void initGoesOnOnceThePlayerGrantsThePermission() {
        PermissionActivity screen = permissionScreen();
        // Granted in the shadow app first, so a re-check after the answer finds it granted.
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        answer(screen, PERMISSION_GRANTED);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(new File(PictureConfig.CRASH_PATH).isDirectory());
    }

    @Test
    public void initGoesOnWhenThePlayerDenies() {
        answer(permissionScreen(), PERMISSION_DENIED);
        // A denial still lets init go on (answer asserts code 200); the player only sees a toast.
        assertEquals("W43Game-需要电话、存储、相机权限，请先授权", ShadowToast.getTextOfLatestToast());
    }

    /** The permission screen initSDK starts when a permission is missing; init waits for it. */
    private PermissionActivity permissionScreen() {
        launchGame();
        // Init waits for the permission screen, so no loading dialog shows yet.
        assertNull(ShadowDialog.getLatestDialog());
        Intent asked = shadowOf(game).getNextStartedActivity();
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, asked).setup().get();
        // The STORAGE group is expanded (to nothing from Android 13 on), never asked for by name.
        assertEquals(Collections.singletonList(READ_PHONE_STATE),
                Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions));
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        return screen;
    }

    private void answer(PermissionActivity screen, int result) {
        PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // One result per requested permission, matching the single-entry request checked in
        // permissionScreen.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        assertTrue(screen.isFinishing());
        waitFor("onInitResult", () -> shown().contains("onInitResult"));
        assertEquals("onInitResult: 200 初始化成功\n", shown());
    }

    @Test
    public void aCrashInSdkCodeIsSavedAndSentAtTheNextStart() throws Exception {
        Throwable foreign = new RuntimeException("not ours");
        foreign.setStackTrace(new StackTraceElement[]{new StackTraceElement("com.example.Game", "tick", "Game.java", 1)});
        // An exception whose stack holds only game frames is handed on but leaves no crash file.
        assertEquals(0, crash(foreign).length);
        // This exception is created in the test, so its stack holds com.obtazo.sdk frames and a
        // file is written.
        File log = crash(new IllegalStateException("boom"))[0];
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("boom"));

        int errors = server.received("sdk/error").size();
        startGame();
        // The next start uploads the saved log to sdk/error, then deletes it.
        waitFor("crash log deleted", () -> !log.exists());
        String sent = server.received("sdk/error").get(errors).get("message");
        // The upload holds the exception line and this test's stack frame.
        assertTrue(sent, sent.contains("IllegalStateException: boom") && sent.contains("at com.obtazo.sdk.core.StartTest"));
    }

    @Test
    public void aClosedGameGetsTheRefusalAndKeepsTheCrashLog() throws Exception {
        File log = crash(new IllegalStateException("kept"))[0];
        int errors = server.received("sdk/error").size();
        // The server now refuses game 1001; finally reopens it even when the wait fails.
        server.setGameOpen("1001", false);
        try {
            startGame();
            waitFor("sdk/error", () -> server.received("sdk/error").size() > errors);
            Thread.sleep(500); // the refusals reach the main looper
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            server.setGameOpen("1001", true);
        }
        // The refusal arrives as init code 404 and as a toast.
        assertEquals("onInitResult: 404 游戏不存在或已关闭\n", shown());
        assertEquals("游戏不存在或已关闭", ShadowToast.getTextOfLatestToast());
        // No device_active is stored for a closed game.
        assertEquals("", SpHelperUtil.getString("device_active", ""));
        assertTrue(log.exists());
        // The kept log is deleted so later tests do not upload it.
        assertTrue(log.delete());
    }

    /**
     * An uncaught exception reaching the CrashHandler the application installs. It hands over to the
     * handler installed before it (or ends the process), so a recording one is put there first.
     * Returns the crash files left.
     */
    private File[] crash(Throwable crash) {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOver = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOver.add(e));
        try {
            // A new CrashHandler is called directly, so its handover goes to the recording handler
            // set just above.
            new CrashHandler().uncaughtException(Thread.currentThread(), crash);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Every exception, saved or not, must be handed over exactly once.
        assertEquals(Collections.singletonList(crash), handedOver);
        File[] files = new File(PictureConfig.CRASH_PATH).listFiles();
        // listFiles returns null when the folder is missing, which counts as no files.
        return files == null ? new File[0] : files;
    }

    @Test
    public void requestsCarryTheMd5OfTheirSortedFieldsAndTheKey() throws Exception {
        startGame();
        int roles = server.received("role/auth").size();
        click("subUserInfo");
        waitFor("role/auth", () -> server.received("role/auth").size() > roles);
        // A TreeMap sorts the keys, giving the order the signature is computed in.
        Map<String, String> fields = new TreeMap<>(last("role/auth"));
        String sign = fields.remove("sign");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // Each field becomes key=value& and the key is appended after the last one: {a=1, b=2}
            // gives a=1&b=2& plus the key.
            text.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        byte[] md5 = MessageDigest.getInstance("MD5")
                .digest(text.append("SIGN_KEY_PLACEHOLDER").toString().getBytes(StandardCharsets.UTF_8));
        // BigInteger drops leading zeros, so %032x pads the hex back to 32 lowercase digits.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);
        // Both fields must appear with a trailing &, and not at the very start.
        assertTrue(text.toString(), text.indexOf("role_name=勇者&") > 0 && text.indexOf("game_id=1001&") > 0);
    }

    private Map<String, String> last(String path) {
        List<Map<String, String>> all = server.received(path);
        // The newest recorded request; the list must not be empty, or get throws.
        return all.get(all.size() - 1);
    }

    private void click(String label) {
        // The game's buttons are siblings of its results view.
        ViewGroup buttons = (ViewGroup) game.results.getParent();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View v = buttons.getChildAt(i);
            // Clicks every Button with this label; an unknown label clicks nothing and fails
            // nothing.
            if (v instanceof Button && label.contentEquals(((Button) v).getText())) {
                v.performClick();
            }
        }
    }
}
