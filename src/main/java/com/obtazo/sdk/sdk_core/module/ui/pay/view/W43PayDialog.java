/*
 * Runs the payment dialog. It shows the account and amount, asks the presenter which pay methods
 * apply, and sends the chosen method to the presenter to create an order. show() triggers
 * presenter.payOption. The answer comes back through onPayOption, which fills the shared payTypes
 * list and sizes the grid. A grid tap calls presenter.payOrder, whose result reaches onPayOrder.
 * That result is dispatched by its text: an http address is loaded in this dialog's own WebView,
 * "<form" markup opens W43H5PayDialog and closes this one, and anything else goes to jump. jump
 * starts Alipay or WeChat by URI scheme.
 */
package com.obtazo.sdk.sdk_core.module.ui.pay.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtazo.sdk.sdk_core.genneral.base.BaseDialog;
import com.obtazo.sdk.sdk_core.genneral.http.retrofit.HttpConstant;
import com.obtazo.sdk.sdk_core.genneral.utils.DisplayUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.ToastUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.log.L;
import com.obtazo.sdk.sdk_core.module.bean.PayTypeBean;
import com.obtazo.sdk.sdk_core.module.entity.PayInfoEntity;
import com.obtazo.sdk.sdk_core.module.inner.info.AppInfo;
import com.obtazo.sdk.sdk_core.module.inner.info.LoginControlInfo;
import com.obtazo.sdk.sdk_core.module.ui.pay.adapter.W43PayAdapter;
import com.obtazo.sdk.sdk_core.module.ui.pay.presenter.W43PayPresenter;
import com.obtazo.sdk.sdk_core.module.ui.pay.view.ivew.IW43PayView;
import com.obtazo.sdk.sdk_core.module.web.ConfigWebSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付
 */

public class W43PayDialog extends BaseDialog<W43PayPresenter> implements IW43PayView, View.OnClickListener {

    /**
     * Order being paid. show reads game_sid and amount from it, and the whole object is passed to
     * every payOrder call.
     */
    private PayInfoEntity payInfo;

    /**
     * The same list instance is handed to W43PayAdapter. onPayOption clears and refills it in
     * place, so it must never be reassigned or the adapter would keep showing the old list.
     */
    private List<PayTypeBean> payTypes = new ArrayList<>();

    private TextView tvAccount;//账号
    private TextView tvAmount;
    private GridView gvPay;
    private W43PayAdapter adapter;
    private TextView tvNoPay;
    private TextView tvContactService;//联系客服

    public W43PayDialog(Activity activity, PayInfoEntity info) {
        super(activity);
        payInfo = info;
    }

    @Override
    protected W43PayPresenter obtainPresenter() {
        return new W43PayPresenter(this);
    }

    @Override
    protected void subOnCreate() {
        init();
    }

    private void init() {
        TextView title = findViewById(ResourceUtil.getId(mActivity, "w43_tv_title"));
        title.setText("支付");
        setVisibilityRight(View.VISIBLE);
        // The right-hand title area acts as the close button; onClick dismisses when its id
        // matches.
        getLlTitleRight().setOnClickListener(this);
        tvAccount = findViewById(ResourceUtil.getId(mActivity, "w43_tv_account"));
        //支付金额
        tvAmount = findViewById(ResourceUtil.getId(mActivity, "w43_tv_amount"));
        gvPay = findViewById(ResourceUtil.getId(mActivity, "w43_gv_pay"));
        adapter = new W43PayAdapter(mActivity, payTypes);
        adapter.setListener(new W43PayAdapter.IPayChoiceListener() {
            @Override
            public void click(int position) {
                // position indexes payTypes, which is the adapter's own list, so the tapped cell
                // and the payway always agree.
                presenter.payOrder(payInfo, payTypes.get(position).getPayway());
            }
        });
        gvPay.setAdapter(adapter);
        tvNoPay = findViewById(ResourceUtil.getId(mActivity, "w43_tv_no_pay"));
        tvContactService = findViewById(ResourceUtil.getId(mActivity, "w43_tv_contact_service"));
        tvContactService.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the close button's click listener, so Back and the close button
        // share one exit path in onClick.
        getLlTitleRight().callOnClick();
    }

    @Override
    public void show() {
        super.show();
        String account = "<font color=\"#8AC3FE\">【" + AppInfo.getInstance().getAppName() + "】</font> -"
                + LoginControlInfo.getInstance().getUsername();
        tvAccount.setText(Html.fromHtml(account));
        tvAmount.setText("¥ " + payInfo.amount);
        // Options are requested again on every show(); the answer arrives asynchronously in
        // onPayOption.
        presenter.payOption(payInfo.game_sid, payInfo.amount);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void dismissMyDialog() {
        dismiss();
    }

    @Override
    public void onPayOption(List<String> options) {
        // Only null counts as "no pay methods" and shows the message. A non-null empty list shows
        // an empty grid instead.
        if (options != null) {
            payTypes.clear();
            for (int i = 0; i < options.size(); i++) {
                payTypes.add(new PayTypeBean(options.get(i)));
            }
            adapter.notifyDataSetChanged();
            gvPay.setVisibility(View.VISIBLE);
            tvNoPay.setVisibility(View.GONE);
        } else {
            gvPay.setVisibility(View.GONE);
            tvNoPay.setVisibility(View.VISIBLE);
            tvNoPay.setText("暂未开通任何的支付方式!");
        }

        // Usable width is the shorter screen side minus a 25dp margin on each side. For example, a
        // 1080px short side with 25dp equal to 75px gives 1080 − 150 = 930px. When options is
        // null, payTypes is not cleared, so the sizing below uses whatever the list held before.
        int screenWidth = Math.min(DisplayUtil.getScreenWidthAndHeight()[0], DisplayUtil.getScreenWidthAndHeight()[1])
                - DisplayUtil.dp2px(mActivity, 25) * 2;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gvPay.getLayoutParams();

        // One option gives one column at a third of the width (930 → 310px). Two options give two
        // columns at two thirds (620px). Three or more keep the layout's own width with three
        // columns.
        if (payTypes.size() < 2) {
            params.width = screenWidth / 3;
            gvPay.setLayoutParams(params);
            gvPay.setNumColumns(1);
        } else if (payTypes.size() < 3) {
            params.width = screenWidth * 2 / 3;
            gvPay.setLayoutParams(params);
            gvPay.setNumColumns(2);
        } else {
            gvPay.setNumColumns(3);
        }
    }

    /**
     * 请求pay之后的回调
     */
    @Override
    public void onPayOrder(String payResult) {
        // Dispatch uses the trimmed prefix, but the untrimmed string is what gets passed on.
        if (payResult.trim().startsWith("http")) {
            jumpToPay(payResult);//跳转第三方
        } else if (payResult.trim().startsWith("<form")) {//显示html代码
            // Form markup must be rendered as HTML, so it goes to W43H5PayDialog and this dialog
            // closes.
            new W43H5PayDialog(mActivity, payResult).show();
            dismiss();
        } else {//调起支付宝支付
            // Anything else is treated as an app link. If it matches neither scheme in jump,
            // nothing happens and the dialog stays open.
            jump(payResult);
        }
    }

    /**
     * Loads the third-party pay page inside this dialog, sending the SDK's BASE_URL as the Referer
     * header. The loading indicator is hidden only when a non-http redirect is intercepted.
     */
    public void jumpToPay(String payUrl) {
        showLoading();
        // 加载url,展示页面
        WebView webView = findViewById(ResourceUtil.getId(mActivity, "w43_webview"));
        //配置webView
        ConfigWebSetting.configWebView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                L.i("h5 pay url :" + url);
                // http and https redirects stay in the WebView. Any other scheme ends the web flow
                // and goes to jump to launch an app.
                if (url.trim().startsWith("http")) {
                    view.loadUrl(url);
                } else {
                    hideLoading();
                    jump(url);
                }
                return true;
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("Referer", HttpConstant.BASE_URL);
        webView.loadUrl(payUrl, map);
    }

    private void jump(String payResult) {
        // Both "alipays:" and "alipay:" links are rebuilt as intent URIs. Only the component is
        // cleared here, not the selector. The dialog closes whether or not the launch works.
        if (payResult.startsWith("alipays:") || payResult.startsWith("alipay:")) {
            try {
                Intent intent = Intent.parseUri(payResult, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                mActivity.startActivity(intent);
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showLongToastSafe("请安装支付宝后再重试！");
                dismiss();
            }
        } else if (payResult.contains("weixin://wap/pay")) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(payResult));
                mActivity.startActivity(intent);
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showLongToastSafe("请安装微信后再重试！");
                dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are compared against names resolved at runtime through ResourceUtil. The checks are
        // independent ifs. The WeChat and Alipay views order with the fixed payway codes "wx" and
        // "ali", bypassing the grid.
        if (id == ResourceUtil.getId(mActivity, "w43_ll_title_right")) {
            dismiss();
        }
        //微信支付
        if (id == ResourceUtil.getId(mActivity, "w43_ll_wechat")) {
            presenter.payOrder(payInfo, "wx");
        }
        //支付宝支付
        if (id == ResourceUtil.getId(mActivity, "w43_ll_alipay")) {
            presenter.payOrder(payInfo, "ali");
        }
    }

    @Override
    protected String subOnViewStr() {
        return "w43_dialog_pay";
    }
}
