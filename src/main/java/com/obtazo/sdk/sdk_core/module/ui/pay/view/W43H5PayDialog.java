/*
 * Shows an HTML payment page inside a dialog and hands payment-app links off to other apps. The
 * constructor's string is loaded as HTML markup, not fetched as a URL. init runs from subOnCreate
 * and registers PayJsPlugin as the page's "Android" object. It then loads the markup, applies the
 * shared WebView settings and installs a client that intercepts every navigation. Alipay platform
 * links are parsed as intent URIs and launched, WeChat wap-pay links are launched as ACTION_VIEW,
 * and any other URL is reloaded in the same WebView. The dialog closes after an Alipay launch or
 * after any failed launch, but stays open after a successful WeChat launch.
 */
package com.obtazo.sdk.sdk_core.module.ui.pay.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obtazo.sdk.sdk_core.genneral.base.BaseDialog;
import com.obtazo.sdk.sdk_core.genneral.base.BasePresenter;
import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.ToastUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.log.L;
import com.obtazo.sdk.sdk_core.module.web.ConfigWebSetting;
import com.obtazo.sdk.sdk_core.module.web.PayJsPlugin;

public class W43H5PayDialog extends BaseDialog {

    /**
     * Holds HTML markup rather than an address: init passes it as the data argument of
     * loadDataWithBaseURL, and W43PayDialog supplies strings that start with "<form".
     */
    private final String mPayUrl;

    public W43H5PayDialog(Activity context, String mPayUrl) {
        super(context, true);
        this.mPayUrl = mPayUrl;
        L.i("h5 pay url :" + mPayUrl);
    }

    @Override
    protected void subOnCreate() {
        init();
    }

    @SuppressLint("JavascriptInterface")
    private void init() {
        WebView webView = findViewById(ResourceUtil.getId(mActivity, "w43_webview"));
        // Page scripts reach PayJsPlugin through the global name "Android". The plugin is given
        // this dialog, so script calls can act on it.
        webView.addJavascriptInterface(new PayJsPlugin(this), "Android");
        // With a null base URL and history URL, the markup is rendered as a UTF-8 text/html
        // document and has no origin of its own.
        webView.loadDataWithBaseURL(null, mPayUrl,"text/html", "utf-8",  null);
        //配置webView
        ConfigWebSetting.configWebView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                L.i("h5 pay url :" + url);
                // Alipay links carry intent-URI syntax, so parseUri with URI_INTENT_SCHEME
                // rebuilds the Intent. Clearing the component and selector and adding
                // CATEGORY_BROWSABLE leaves the system to resolve the target from the intent's own
                // action and data.
                if (url.startsWith("alipays://platformapi")) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        mActivity.startActivity(intent);
                        dismiss();
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShortToast("请安装支付宝后再重试！");
                        dismiss();
                        return true;
                    }
                } else if (url.startsWith("weixin://wap/pay")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        mActivity.startActivity(intent);
                        // Unlike the Alipay branch, a successful WeChat launch does not dismiss,
                        // so the page is still there when the user returns.
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShortToast("请安装微信后再重试！");
                        dismiss();
                        return true;
                    }
                } else {
                    // Every other URL is loaded by hand into the same view. Returning true tells
                    // the WebView the navigation has been handled.
                    view.loadUrl(url);
                    return true;
                }
            }
        });
    }

    @Override
    protected BasePresenter obtainPresenter() {
        // No presenter is created; this dialog never calls one.
        return null;
    }

    @Override
    protected String subOnViewStr() {
        // Layout name that BaseDialog resolves; it must contain a WebView with the id
        // "w43_webview".
        return "w43_dialog_webview";
    }
}
