/*
 * Adapts WebViewClient callbacks to four abstract hooks that a subclass supplies. Page start and
 * finish are forwarded to those hooks. Each link navigation is offered to the subclass first, and
 * links it does not handle are loaded in the same view with a Referer header. Load errors are only
 * logged.
 */
package com.obtazo.sdk.sdk_web.web;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public abstract class W43WebViewClient extends WebViewClient {
    public abstract String getRefererUrl();

    public abstract boolean doShouldOverrideUrlLoading(String url);

    public abstract void doOnPageStarted(String url);

    public abstract void doOnPageFinished();


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        doOnPageStarted(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A true result from doShouldOverrideUrlLoading means the subclass handled the URL, so
        // nothing is loaded here. False reloads the URL with the Referer taken from getRefererUrl.
        if (!doShouldOverrideUrlLoading(url)) {
            Map<String, String> header = new HashMap<>();
            header.put("Referer",getRefererUrl());
            view.loadUrl(url,header);
        }
        // Returning true stops the WebView from loading the URL by itself, so the only load is the
        // explicit loadUrl above, which carries the header.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        doOnPageFinished();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (Build.VERSION.SDK_INT >= 21) {
            Log.i("myh5sdk", "webview error url : "
                    + request.getUrl().toString());
        }
        if (Build.VERSION.SDK_INT >= 23) {
            Log.i("myh5sdk", "webview error: "
                            + error.getDescription());
        }

    }
}
