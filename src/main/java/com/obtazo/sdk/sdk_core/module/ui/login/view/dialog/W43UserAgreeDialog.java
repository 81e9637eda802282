/*
 * Shows a user agreement page in a WebView inside a dimmed dialog that closes on an outside tap.
 * The constructor stores and logs the url. subOnCreate then calls init, which sets up the WebView,
 * applies ConfigWebSetting and loads the url.
 */
package com.obtazo.sdk.sdk_core.module.ui.login.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.obtazo.sdk.sdk_core.genneral.base.BaseDialog;
import com.obtazo.sdk.sdk_core.genneral.base.BasePresenter;
import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.log.L;
import com.obtazo.sdk.sdk_core.module.web.ConfigWebSetting;

public class W43UserAgreeDialog extends BaseDialog {

    private final String url;

    public W43UserAgreeDialog(Activity context,String url) {
        super(context,ResourceUtil.getStyleId(context,"w43_activity_dialog_theme_DimEnabled"));
        this.url = url;
        L.i("url :" +url);

    }

    @Override
    protected void subOnCreate() {
        setCanceledOnTouchOutside(true);
        init();
    }

    @SuppressLint("JavascriptInterface")
    private void init() {
        WebView webView = findViewById(ResourceUtil.getId(mActivity,"w43_webview"));
        webView.requestFocus();
        webView.setClickable(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE,null);

        // The url string is handed here as HTML content. After ConfigWebSetting has configured the
        // view, loadUrl below loads the same string as an address.
        webView.loadDataWithBaseURL(null,url,"text/html", "utf-8",null);

        ConfigWebSetting.configWebView(webView);
        webView.loadUrl(url);

    }

    @Override
    protected BasePresenter obtainPresenter() {
        return null;
    }

    @Override
    protected String subOnViewStr() {
        return "w43_dialog_user_agree";
    }
}
