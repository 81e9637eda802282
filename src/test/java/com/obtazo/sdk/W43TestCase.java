/*
 * Base class for the Robolectric tests. Before each test it makes sure one W43StubServer listens
 * on the port the SDK will call. After each test it nulls the SDK's static singletons and flags by
 * reflection, so the next test rebuilds them from a fresh Application. Subclasses reach a running
 * game through startGame or loggedIn, then drive it on the main looper. They use waitFor to let
 * HTTP replies from other threads arrive before they assert.
 */
package com.obtazo.sdk;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.obtazo.sdk.example.GameActivity;
import com.obtazo.sdk.sdk_core.genneral.http.retrofit.RetrofitHelper;
import com.obtazo.sdk.sdk_core.genneral.utils.ValidatorUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.permission.PermissionUtils;
import com.obtazo.sdk.sdk_core.module.W43SDK;
import com.obtazo.sdk.sdk_core.module.crach.ErrorLogTool;
import com.obtazo.sdk.sdk_core.module.inner.ServerApi;
import com.obtazo.sdk.sdk_core.module.inner.info.AppInfo;
import com.obtazo.sdk.sdk_core.module.inner.info.ConfigInfo;
import com.obtazo.sdk.sdk_core.module.inner.info.DeviceInfo;
import com.obtazo.sdk.sdk_core.module.inner.info.GameInfo;
import com.obtazo.sdk.sdk_core.module.inner.info.LoginControlInfo;
import com.obtazo.sdk.sdk_core.module.inner.info.RoleInfo;
import com.obtazo.sdk.sdk_core.module.plugin.PluginFactory;
import com.obtazo.sdk.sdk_core.module.plugin.ad.ADCenter;
import com.obtazo.sdk.sdk_core.module.plugin.channel.PayCenter;
import com.obtazo.sdk.sdk_core.module.plugin.channel.UserCenter;
import com.obtazo.sdk.sdk_core.module.ui.floatveiw.FloatManager;
import com.obtazo.sdk.sdk_core.module.ui.login.model.W43RegisterModel;
import com.obtazo.sdk.sdk_core.module.ui.login.view.ViewStackManager;
import com.obtazo.sdk.sdk_core.module.ui.user.view.fragment.W43AccountFragment;
import com.obtazo.sdk.sdk_core.module.ui.user.view.fragment.W43ForgotPwdFragment1;
import com.obtazo.sdk.sdk_core.module.ui.user.view.fragment.W43ForgotPwdFragment2;
import com.obtazo.sdk.sdk_core.module.ui.user.view.fragment.W43ForgotPwdFragment3;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import w43stub.W43StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example game under Robolectric against the stand-in server (started once per JVM on
 * the port of GAME_DEFAULT_URL, or on -Dw43.port). Each test starts as a new process would: the
 * SDK's singletons are dropped after every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class W43TestCase {
    /**
     * Every account made by loggedIn gets this password, and tests that change a password start
     * from it.
     */
    protected static final String PASSWORD = "pass123";
    /**
     * Static, so one server serves all tests in the JVM; startServer starts it on first use and
     * nothing here stops it.
     */
    protected static W43StubServer server;
    protected Application app;
    protected ActivityController<GameActivity> controller;
    /**
     * Set by launchGame; shown() reads it, so a waitFor on the results text needs a launched game.
     */
    protected GameActivity game;

    /** The app's CrashHandler hands over to this instead of ending the test JVM. */
    @BeforeClass
    public static void printUncaught() {
        // Any exception on a background thread is only printed, so it neither ends the run nor
        // reaches a CrashHandler left from an earlier test. newProcess calls this again because
        // application start installs a CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
    }

    /**
     * Runs after Robolectric has built the Application, so AppInfo already holds the parameters
     * read at start.
     */
    @Before
    public void startServer() throws IOException {
        app = RuntimeEnvironment.getApplication();
        String url = AppInfo.getInstance().getSDKParams().getString("GAME_DEFAULT_URL");
        int port = Integer.getInteger("w43.port", Integer.parseInt(url.replaceAll(".*:(\\d+)/.*", "$1")));
        // Only an explicit w43.port rewrites both URLs, so that the SDK calls the port the server
        // was started on.
        if (Integer.getInteger("w43.port") != null) {
            AppInfo.getInstance().getSDKParams().put("GAME_DEFAULT_URL", "http://127.0.0.1:" + port + "/");
            AppInfo.getInstance().getSDKParams().put("GAME_REGIST_AGREE_URL", "http://127.0.0.1:" + port + "/agreement");
        }
        // A server started by an earlier test keeps its port; a later test reuses it as is.
        if (server == null) {
            server = W43StubServer.start(port);
        }
    }

    /** Grants the permissions initSDK asks for, builds the game and waits for its init result. */
    protected GameActivity startGame() {
        // Permissions are granted before the activity is built, because without them initSDK
        // starts the permission screen and waits.
        grantPermissions();
        launchGame();
        // Passes on any init result line, whatever its code; callers assert the code themselves.
        waitFor("onInitResult", () -> shown().contains("onInitResult"));
        return game;
    }

    /** Grants the phone and storage permissions initSDK asks for. */
    protected void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected GameActivity launchGame() {
        // setup() runs create, start, resume and visible, so initSDK starts inside this call,
        // while replies come later through waitFor.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        return game;
    }

    /**
     * Registers a new account through the SDK's register model and reports it as the login dialog
     * does (ServerApi.sdkOnRegisterResult), so the player is logged in. Returns the username.
     */
    protected String loggedIn() {
        if (game == null) {
            startGame();
        }
        // For a non-negative nanoTime the sum lies between 60466176 and 160466175, which always
        // takes six base-36 digits. The name is therefore "u" plus six characters, differing
        // between calls as the clock moves.
        String user = "u" + Long.toString(60466176L + System.nanoTime() % 100000000L, 36);
        // The callback hands state, message and info to ServerApi as the login dialog would, and
        // drops the fourth argument.
        new W43RegisterModel().mRoutineRegister(user, PASSWORD, (state, msg, info, type) ->
                ServerApi.getInstance().sdkOnRegisterResult(state, msg, info));
        // An earlier login line also matches, so a second call in one test returns without waiting
        // for the new account's login.
        waitFor("login", () -> shown().contains("onLoginResult: 200"));
        return user;
    }

    /** Waits out the SDK's one-second guard against repeated taps (ValidatorUtil.isFastClick). */
    protected void pastTapGuard() {
        try {
            // Real time, 50 ms past the one-second window.
            Thread.sleep(1050);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** What the game has written on its screen. */
    protected String shown() {
        return game.results.getText().toString();
    }

    /** Lets the main looper run, with replies arriving from the server, until the condition holds. */
    protected void waitFor(String what, BooleanSupplier condition) {
        // The 15-second deadline uses real time from nanoTime, not the Robolectric clock.
        long end = System.nanoTime() + Duration.ofSeconds(15).toNanos();
        while (true) {
            // Runs everything posted to the main looper, including callbacks the HTTP threads
            // handed over since the last pass.
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked before the deadline, so one that turns true on the last
            // pass still succeeds.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                // fail throws AssertionError, which also ends the loop.
                fail("timed out waiting for " + what);
            }
            try {
                // A short real sleep gives the network threads time to deliver before the next
                // idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Moves the clock past the SDK's one-second guard against repeated taps, and runs what is due. */
    protected void later(long millis) {
        // idleFor advances the looper clock by millis and runs every task due within that span,
        // e.g. a post delayed by 1500 ms when millis is 2000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @After
    public void newProcess() throws Exception {
        // Reopens game 1001 first, so a test that closed it leaves no refusal behind for later
        // tests.
        server.setGameOpen("1001", true);
        printUncaught();
        // RetrofitHelper takes its cache folder from the activity when it loads.
        if (AppInfo.getInstance().getActivity() != null) {
            reset(RetrofitHelper.class, "sOKHttpClient");
        }
        // With these statics null, the next getInstance builds a new object, as in a new process.
        reset(ServerApi.class, "instance", "ISLOGIN");
        reset(W43SDK.class, "instance", "serverApi");
        reset(AppInfo.class, "appInfo");
        reset(GameInfo.class, "gameInfo");
        reset(ConfigInfo.class, "configInfo");
        reset(DeviceInfo.class, "deviceInfo");
        reset(LoginControlInfo.class, "loginControlInfo");
        reset(RoleInfo.class, "roleInfo");
        reset(ErrorLogTool.class, "instance");
        reset(FloatManager.class, "instance");
        reset(ViewStackManager.class, "instance");
        reset(PluginFactory.class, "instance");
        reset(ADCenter.class, "impAD");
        reset(UserCenter.class, "instance");
        reset(PayCenter.class, "instance");
        reset(PermissionUtils.class, "sCurrent");
        // A long field, so reset writes 0L and the next test's first tap starts from zero.
        reset(ValidatorUtil.class, "lastClickTime");
        // Clears the static instantiate fields of the fragment classes, so no fragment of this
        // test's activities carries over.
        reset(W43AccountFragment.class, "instantiate");
        reset(W43ForgotPwdFragment1.class, "instantiate");
        reset(W43ForgotPwdFragment2.class, "instantiate");
        reset(W43ForgotPwdFragment3.class, "instantiate");
    }

    private static void reset(Class<?> type, String... names) throws Exception {
        for (String name : names) {
            // getDeclaredField reaches private statics of this class only; a misspelled name
            // throws NoSuchFieldException and fails the teardown.
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            Class<?> t = field.getType();
            // Booleans become false, longs 0L and every reference null. A static of another
            // primitive type would make set throw IllegalArgumentException, so only these kinds
            // may be listed.
            field.set(null, t == boolean.class ? (Object) false : t == long.class ? (Object) 0L : null);
        }
    }
}
