/*
 * Applies one shared set of WebView settings to every SDK web page: JavaScript, DOM storage, wide
 * viewport with overview zoom, and UTF-8 text. On newer devices it also allows mixed content.
 */
package com.obtazo.sdk.sdk_core.module.web;

import android.annotation.SuppressLint;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 描述 : SDK内网页（支付、协议）的WebView设置
 */
public class ConfigWebSetting {

    /**
     * Applies settings only; callers set their own WebViewClient. JavaScript is needed by the pay
     * pages and by PayJsPlugin's Android.close().
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void configWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // setMixedContentMode exists only from API 21, so older devices keep their default and
        // skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }
}
