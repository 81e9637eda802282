/*
 * Checks that the game's own WebView, set up once the SDK reports it ready, gets the caller's
 * W43WebViewClient subclass. It also checks that this client routes page events and links to the
 * caller's hooks. Robolectric does not run page loads, so the test calls the client's callbacks
 * itself and reads the shadow's last loaded URL and headers.
 */
package com.obtazo.sdk.game;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obtazo.sdk.sdk_web.H5GameSdkParent;
import com.obtazo.sdk.sdk_web.web.W43WebViewClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game's own H5 screen, written as the README shows. */
public class WebHelperTest extends GameCase {
    @Test
    public void readyWebViewGetsTheCallersClientWhichLoadsDeclinedLinksWithItsReferer() {
        launchGame();
        List<String> seen = new ArrayList<>();
        WebView web = new WebView(game);
        // The WebView client is set, and the first page loaded, only inside this ready callback.
        H5GameSdkParent.getInstance().maybeInitX5Webview(game, () -> {
            web.setWebViewClient(new W43WebViewClient() {
                public String getRefererUrl() {
                    return "https://game.example/h5/";
                }

                public boolean doShouldOverrideUrlLoading(String url) {
                    // ArrayList.add always returns true, so this hook claims only the links its
                    // prefix check matches and records each one.
                    return url.startsWith("weixin:") && seen.add("game opens " + url);
                }

                public void doOnPageStarted(String url) {
                    seen.add("started " + url);
                }

                public void doOnPageFinished() {
                    seen.add("finished");
                }
            });
            web.loadUrl("https://game.example/h5/index.html");
        });
        ShadowWebView shadow = shadowOf(web);
        WebViewClient client = shadow.getWebViewClient();
        // The page callbacks reach doOnPageStarted with the URL, and then doOnPageFinished.
        client.onPageStarted(web, shadow.getLastLoadedUrl(), null);
        client.onPageFinished(web, shadow.getLastLoadedUrl());
        // A link the hook claims is not loaded, so the last loaded URL stays the index page.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://pay?id=1"));
        assertEquals("https://game.example/h5/index.html", shadow.getLastLoadedUrl());
        // A link the hook declines is loaded by the client itself, which still returns true and
        // sends getRefererUrl's value as the Referer header.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://game.example/h5/shop.html"));
        assertEquals("https://game.example/h5/shop.html", shadow.getLastLoadedUrl());
        assertEquals("https://game.example/h5/", shadow.getLastAdditionalHttpHeaders().get("Referer"));
        assertEquals("[started https://game.example/h5/index.html, finished, game opens weixin://pay?id=1]", seen.toString());
    }
}
