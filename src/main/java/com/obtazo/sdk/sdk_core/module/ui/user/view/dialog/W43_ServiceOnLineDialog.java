/*
 * Opens url in a WebView set up by ConfigWebSetting and keeps http and https navigation inside it,
 * while any other link is handed to the system as an ACTION_VIEW intent. If no app takes that
 * link, a toast asks the user to install one and the WebView stays on its current page. The right
 * title button closes the dialog.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obtazo.sdk.sdk_core.genneral.base.BaseDialog;
import com.obtazo.sdk.sdk_core.genneral.base.BasePresenter;
import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.log.L;
import com.obtazo.sdk.sdk_core.module.web.ConfigWebSetting;

/**
 * Full-screen online customer service page. Links with other schemes than http(s), such as chat
 * or phone links, go to the app that handles them.
 */
public class W43_ServiceOnLineDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Start page, also logged when the dialog is built.
     */
    private final String url;

    public W43_ServiceOnLineDialog(Activity context, String url) {
        super(context, true);
        this.url = url;
        L.i("service url :" + url);
    }

    @Override
    protected void subOnCreate() {
        setTitleStr("在线客服");
        setVisibilityRight(View.VISIBLE);
        getLlTitleRight().setOnClickListener(this);

        WebView webView = findViewById(ResourceUtil.getId(mActivity, "w43_webview"));
        ConfigWebSetting.configWebView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load web links itself.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // Other schemes go to whatever app claims them; starting the activity throws when
                // none does, which the toast below reports.
                try {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    showToast("请安装相关应用后再重试！");
                }
                // True keeps the WebView from trying to load a scheme it cannot handle, whether or
                // not an app opened the link.
                return true;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(mActivity, "w43_ll_title_right")) {
            dismiss();
        }
    }

    @Override
    protected BasePresenter obtainPresenter() {
        return null;
    }

    @Override
    protected String subOnViewStr() {
        return "w43_dialog_service_online";
    }
}
