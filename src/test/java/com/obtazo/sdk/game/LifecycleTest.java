/*
 * Checks that the game's lifecycle reaches every registered activity callback in order, and that
 * the Application's configuration and terminate calls reach the proxies named in its manifest. Two
 * activity callbacks are registered before the game starts. The test then drives the activity
 * through Robolectric's controller and direct calls, builds the expected call list and compares it
 * with the shared static list. Finally it names two Application proxies in the meta-data, attaches
 * the SDK again so they are picked up, clears the list and checks both proxies' calls.
 */
package com.obtazo.sdk.game;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obtazo.sdk.sdk_core.module.W43SDK;
import com.obtazo.sdk.sdk_core.module.impl.IActivityCallback;
import com.obtazo.sdk.sdk_core.module.impl.IApplicationCallback;
import com.obtazo.sdk.sdk_core.module.inner.ServerApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LifecycleTest extends GameCase {
    /**
     * Shared by both callback kinds, so one list shows the order across all of them.
     */
    static final List<String> calls = new ArrayList<>();

    @Test
    public void lifecycleReachesEveryCallbackInOrderAndTheAdPlugin() {
        calls.clear();
        // Registered as a channel plugin does, before the game's activity is created.
        ServerApi.getInstance().setActivityCallback(new ActivityProxy("a"));
        ServerApi.getInstance().setActivityCallback(new ActivityProxy("b"));
        startGame();
        // Each controller step runs the matching activity callbacks; as the expected list shows,
        // restart is followed by start before resume.
        controller.pause().stop().restart().resume().newIntent(new Intent("again"));
        shadowOf(game).callOnActivityResult(7, 0, null);
        game.onRequestPermissionsResult(8, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        game.onBackPressed();
        controller.pause().stop().destroy();
        StringBuilder expected = new StringBuilder();
        // startGame accounts for create, start and resume; the rest follow the steps above in
        // order.
        for (String call : new String[]{"create", "start", "resume", "pause", "stop", "restart", "start", "resume",
                "intent again", "result 7", "permission 8", "back", "pause", "stop", "destroy"}) {
            // Each event is expected at a and then at b, the order in which they were registered.
            // A comma and space close every entry, so the joined calls get the same ending below.
            expected.append("a ").append(call).append(", b ").append(call).append(", ");
        }
        assertEquals(expected.toString(), String.join(", ", calls) + ", ");
        // The ad plugin named in the manifest (ToutiaoProxy) hands resume and pause to AppLog.
        assertEquals("resume pause resume pause", ShadowLog.getLogsForTag("AppLog").stream()
                .map(l -> l.msg.split(" ")[0]).collect(Collectors.joining(" ")));

        // The integrator's manifest names its Application proxies; the Application attaches again.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo
                .metaData.putString("W43_APPLICATION_PROXY_NAME", AppProxy.class.getName() + ",," + AppProxy2.class.getName());
        // The meta-data holds the two class names separated by two commas, and only two proxies
        // answer below, so the empty name between them adds none.
        W43SDK.getInstance().onAppAttachBaseContext(app, app.getBaseContext());
        // Earlier activity calls are dropped, so only the Application calls are compared.
        calls.clear();
        app.onConfigurationChanged(new Configuration(app.getResources().getConfiguration()));
        // Both proxies get each call in the listed order, and the Application itself, a
        // W43Application, is the argument.
        app.onTerminate();
        assertEquals("[AppProxy config W43Application, AppProxy2 config W43Application, "
                + "AppProxy terminate W43Application, AppProxy2 terminate W43Application]", calls.toString());
    }

    static class ActivityProxy implements IActivityCallback {
        final String name;

        ActivityProxy(String name) {
            this.name = name;
        }

        void call(String what) {
            calls.add(name + " " + what);
        }

        public void onCreate(Bundle savedInstanceState) { call("create"); }
        public void onStart() { call("start"); }
        public void onResume() { call("resume"); }
        public void onPause() { call("pause"); }
        public void onStop() { call("stop"); }
        public void onDestroy() { call("destroy"); }
        public void onRestart() { call("restart"); }
        public void onBackPressed() { call("back"); }
        public void onNewIntent(Intent intent) { call("intent " + intent.getAction()); }
        public void onActivityResult(int requestCode, int resultCode, Intent data) { call("result " + requestCode); }
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { call("permission " + requestCode); }
    }

    public static class AppProxy implements IApplicationCallback {
        void call(String what, Application application) {
            // getClass gives the runtime class, so AppProxy2 records its own name even though it
            // inherits this method.
            calls.add(getClass().getSimpleName() + " " + what + " " + application.getClass().getSimpleName());
        }

        /**
         * Attach and create record nothing, so attaching again adds no entries.
         */
        public void onProxyAttachBaseContext(Context base, Application application) {}
        public void onProxyCreate(Application application) {}
        public void onProxyConfigurationChanged(Configuration newConfig, Application application) { call("config", application); }
        public void onTerminate(Application application) { call("terminate", application); }
    }

    public static class AppProxy2 extends AppProxy {
    }
}
