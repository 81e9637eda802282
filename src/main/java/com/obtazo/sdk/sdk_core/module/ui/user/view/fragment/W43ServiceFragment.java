/*
 * Shows a grid of customer-service actions with no presenter behind it. serviceData fills the item
 * list once, before the adapter is made in subOnCreate, and the grid's click listener dispatches
 * on each item's id. The actions open an online-chat dialog, copy the QQ number and offer to open
 * QQ, offer to dial the service phone, or take a screenshot after storage permission is granted.
 * The last grid item holds the QQ and phone text and has no icon.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obtazo.sdk.sdk_core.genneral.base.BaseFragment;
import com.obtazo.sdk.sdk_core.genneral.base.IBasePresenter;
import com.obtazo.sdk.sdk_core.genneral.utils.MediaProjectionUtils;
import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.SaveImageToGalleryUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.ToastUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.log.L;
import com.obtazo.sdk.sdk_core.genneral.utils.permission.IFullCallback;
import com.obtazo.sdk.sdk_core.genneral.utils.permission.IThemeCallback;
import com.obtazo.sdk.sdk_core.genneral.utils.permission.PermissionUtils;
import com.obtazo.sdk.sdk_core.genneral.view.dialog.CommonDialog;
import com.obtazo.sdk.sdk_core.module.bean.CommonItemBean;
import com.obtazo.sdk.sdk_core.module.constant.W43Constant;
import com.obtazo.sdk.sdk_core.module.inner.info.AppInfo;
import com.obtazo.sdk.sdk_core.module.inner.info.ConfigInfo;
import com.obtazo.sdk.sdk_core.module.ui.user.adapter.W43ServiceAdapter;
import com.obtazo.sdk.sdk_core.module.ui.user.view.dialog.W43WxOfficialServiceDialog;
import com.obtazo.sdk.sdk_core.module.ui.user.view.dialog.W43_ServiceOnLineDialog;

import java.util.ArrayList;
import java.util.List;

public class W43ServiceFragment extends BaseFragment {

    /**
     * Falls back to a fixed number when config has none; the same value goes to the clipboard and
     * into the QQ link.
     */
    private String gmQQ;
    private String gmPhone;
    private String gmWXUrl;
    /**
     * Grid order follows this list, and the click position indexes it directly; serviceData
     * appends without clearing, so it runs once, before the adapter is made.
     */
    private List<CommonItemBean> list = new ArrayList<>();
    private GridView gridView;

    public static W43ServiceFragment newInstance() {
        return new W43ServiceFragment();
    }

    @Override
    protected String subOnViewStr() {
        return "w43_fragment_service";
    }

    @Override
    protected IBasePresenter obtainPresenter() {
        return null;
    }

    @Override
    protected void subOnCreate(View view) {
        // The list must be filled before the adapter below is built from it.
        serviceData();

        gridView = (GridView) view.findViewById(ResourceUtil.getId(getActivity(), "w43_gv"));
        gridView.setAdapter(new W43ServiceAdapter(getActivity(), list, gridView));

        gridView.setOnItemClickListener(listener);
    }

    public void serviceData() {
        gmQQ = TextUtils.isEmpty(ConfigInfo.getInstance().getGm_qq()) ? "123456789" : ConfigInfo.getInstance().getGm_qq();
        gmPhone = ConfigInfo.getInstance().getGm_phone();
        // Becomes the last grid item, made with icon id 0.
        String tips = "客服 QQ: " + gmQQ + "\n客服电话: " + gmPhone;

        list.add(new CommonItemBean(W43Constant.SERVICE_ONLINE, "咨询在线客服", ResourceUtil.getDrawableId(AppInfo.getInstance().getActivity(), "w43_ico_customer_online")));
        list.add(new CommonItemBean(W43Constant.SERVICE_QQ, "添加客服QQ", ResourceUtil.getDrawableId(AppInfo.getInstance().getActivity(), "w43_ico_customer_qq")));
        list.add(new CommonItemBean(W43Constant.SERVICE_PHONE, "拨打客服电话", ResourceUtil.getDrawableId(AppInfo.getInstance().getActivity(), "w43_ico_customer_callphone")));
        list.add(new CommonItemBean(W43Constant.SERVICE_SCREENS, "游戏截图", ResourceUtil.getDrawableId(AppInfo.getInstance().getActivity(), "w43_ico_customer_screenshot")));
        list.add(new CommonItemBean(W43Constant.SERVICE_TIPS, tips, 0));
    }

    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The grid has no header in this code, so the position maps straight to the list
            // index.
            int itemid = list.get(position).getId();
            if (itemid == W43Constant.SERVICE_ONLINE) {
                consultServiceOnLine();
            }
            if (itemid == W43Constant.SERVICE_QQ) {
                copyQQ();
            }
            if (itemid == W43Constant.SERVICE_PHONE) {
                doCallPhone();
            }
            if (itemid == W43Constant.SERVICE_WECHAT) {
                W43WxOfficialServiceDialog wxOfficialServiceDialog = new W43WxOfficialServiceDialog(getActivity(), gmWXUrl);
                wxOfficialServiceDialog.show();
            }
            if (itemid == W43Constant.SERVICE_SCREENS) {
                // screenCapture runs only when the storage permission group is granted; a denial
                // shows a toast instead.
                PermissionUtils.permission(getActivity(), "android.permission-group.STORAGE")
                        .callback(new IFullCallback() {
                            @SuppressLint("StaticFieldLeak")
                            @Override
                            public void onGranted(List<String> permissionsGranted) {
                                screenCapture();
                            }

                            @Override
                            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                                L.i("权限拒绝！:" + permissionsDenied.toString());
                                ToastUtil.showShortToast(AppInfo.getInstance().getAppName() + "-需要存储权限，请先授权");
                            }

                            @Override
                            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                            }
                        })
                        .theme(new IThemeCallback() {
                            @Override
                            public void onActivityCreate(Activity activity) {
                                // 将页面全屏显示
                                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                            }
                        })
                        .request();
            }
        }
    };

    private void consultServiceOnLine() {
        // 固定使用默认的在线客服地址
        String service = "";
        // service starts empty, so the fixed chat address is always used and the next check always
        // passes.
        if (TextUtils.isEmpty(service)) {
            service = "https://wpa.example/chat?_type=wpa&qidian=true";
        }
        if (!TextUtils.isEmpty(service)) {
            // Returns early if the fragment is detached, since the dialog needs an activity.
            if (getActivity() == null) {
                return;
            }
            W43_ServiceOnLineDialog dialog = new W43_ServiceOnLineDialog(getActivity(), service);
            dialog.show();
        }
    }

    private void copyQQ() {
        // The number is copied first, so it is on the clipboard whether or not QQ opens.
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText(null, gmQQ);
        if (cm != null) {
            cm.setPrimaryClip(mClipData);
        }

        // A confirm dialog appears when QQ is installed; otherwise only the copy toast shows.
        if (isQQClientAvailable()) {
            String qq = "mqqwpa://im/chat?chat_type=wpa&uin=" + gmQQ;
            jumpQQ(qq);
        } else {
            ToastUtil.showLongToast("复制成功！");
        }
    }

    /**
     * Scans the installed-package list for the QQ package name; any exception during the scan
     * gives false.
     */
    public boolean isQQClientAvailable() {
        final String mobileQQ = "com.tencent.mobileqq";
        try {
            Context context = AppInfo.getInstance().getApplication();
            final PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> pInfo = packageManager.getInstalledPackages(0);
            if (pInfo != null) {
                for (int i = 0; i < pInfo.size(); i++) {
                    String pn = pInfo.get(i).packageName;
                    if (pn.equals(mobileQQ)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Nothing is opened until the user presses "打开", which fires ACTION_VIEW with the mqqwpa chat
     * link.
     */
    public void jumpQQ(final String qq) {
        CommonDialog.CommonBuilder builder = new CommonDialog.CommonBuilder(getActivity());
        builder.setTitle("\"" + AppInfo.getInstance().getAppName() + "\"" + "想要打开\"QQ\"");
        builder.setContent("");
        builder.setLeftcontent("取消").setRightcontent("打开");
        builder.setLeftListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 取消
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }).setRightListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 打开QQ
                if (dialog != null) {
                    dialog.dismiss();
                }
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(qq));
                startActivity(i);
            }
        });
        builder.setRightColor(Color.parseColor("#E98D38"));
        builder.create().show();
    }

    //  拨打电话
    private void doCallPhone() {
        final String system = "tel:";
        // e.g. gmPhone "400123" gives "tel:400123", used both as the dialog title and as the dial
        // URI.
        final String gmPhoneNumber = system + gmPhone;
        if (getActivity() == null) {
            return;
        }
        CommonDialog.CommonBuilder builder = new CommonDialog.CommonBuilder(getActivity());
        builder.setTitle(gmPhoneNumber);
        builder.setContent("");
        builder.setLeftcontent("取消").setRightcontent("呼叫");
        builder.setLeftListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 取消
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }).setRightListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 拨打电话
                if (dialog != null) {
                    dialog.dismiss();
                }
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so it needs no call permission.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse(gmPhoneNumber);
                intent.setData(data);
                startActivity(intent);
            }
        });
        builder.setRightColor(Color.TRANSPARENT);
        builder.create().show();
    }

    private void screenCapture() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }

        // Back is pressed on the host activity before capturing. On Lollipop and above, capture
        // goes through MediaProjectionUtils; below that, the decor view's drawing cache is built
        // and saved to the gallery, with a toast only when saving reports success.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaProjectionUtils.getInstance(AppInfo.getInstance().getActivity()).screenCapture();
        } else {
            View rootView = AppInfo.getInstance().getActivity().getWindow().getDecorView();
            rootView.setDrawingCacheEnabled(true);
            rootView.buildDrawingCache();
            if (SaveImageToGalleryUtil.saveImageToGallery(AppInfo.getInstance().getActivity(), SaveImageToGalleryUtil.loadBitmapFromView(rootView))) {
                ToastUtil.showLongToast("截图成功!");
            }
        }
    }
}
