/*
 * Shows a QR code image fetched from url and lets the user save it to the gallery. subOnCreate
 * starts a worker thread that downloads and decodes the image; the result is stored in bitmap and
 * put into the ImageView on the UI thread. Saving reads that bitmap, so it does nothing until the
 * download has finished, and it asks for storage permission before writing. Back and the right
 * title button both dismiss.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.view.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.obtazo.sdk.sdk_core.genneral.base.BaseDialog;
import com.obtazo.sdk.sdk_core.genneral.base.BasePresenter;
import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.SaveImageToGalleryUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.log.L;
import com.obtazo.sdk.sdk_core.genneral.utils.permission.IFullCallback;
import com.obtazo.sdk.sdk_core.genneral.utils.permission.PermissionUtils;
import com.obtazo.sdk.sdk_core.module.inner.info.AppInfo;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shows the QR code of the official WeChat account, loaded from url, and saves it to the gallery.
 */
public class W43WxOfficialServiceDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Image address, fixed at construction and read by the download thread.
     */
    private final String url;
    private ImageView ivQrCode;
    /**
     * Decoded image, written only on the UI thread; null until a load succeeds, and stays null if
     * it fails.
     */
    private Bitmap bitmap;

    public W43WxOfficialServiceDialog(Activity context, String url) {
        super(context);
        this.url = url;
    }

    @Override
    protected void subOnCreate() {
        setTitleStr("微信公众号");
        setVisibilityRight(View.VISIBLE);
        getLlTitleRight().setOnClickListener(this);
        ivQrCode = findViewById(ResourceUtil.getId(mActivity, "w43_iv_qr_code"));
        findViewById(ResourceUtil.getId(mActivity, "w43_tv_save")).setOnClickListener(this);
        loadImage();
    }

    /**
     * Downloads and decodes the image on a worker thread, then shows it on the UI thread.
     */
    private void loadImage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new client per load; try-with-resources closes the response whether decoding
                // succeeds or throws.
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    // BitmapFactory returns null for data it cannot decode, which leaves saving a
                    // no-op just like a failed download.
                    final Bitmap image = BitmapFactory.decodeStream(response.body().byteStream());
                    // Views may only be touched on the UI thread, so the image and the bitmap
                    // field are handed over there.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bitmap = image;
                            ivQrCode.setImageBitmap(image);
                        }
                    });
                } catch (Exception e) {
                    // Any network or decode failure is only logged; the QR area stays empty and
                    // save does nothing.
                    L.e(e.toString());
                }
            }
        }).start();
    }

    private void saveImage() {
        // Nothing to save before the image has loaded.
        if (bitmap == null) {
            return;
        }
        // The gallery write runs only after storage permission is granted.
        PermissionUtils.permission(mActivity, "android.permission-group.STORAGE")
                .callback(new IFullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        // The result of the gallery write decides which long toast is shown.
                        if (SaveImageToGalleryUtil.saveImageToGallery(mActivity, bitmap)) {
                            showLongToast("二维码已保存到相册");
                        } else {
                            showLongToast("保存到相册失败");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        // On denial nothing is written; the toast names the app so the user knows
                        // which one needs the permission.
                        showToast(AppInfo.getInstance().getAppName() + "-需要存储权限，请先授权");
                    }

                    @Override
                    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                    }
                })
                .request();
    }

    /**
     * The dialog is not cancelable, so back closes it here.
     */
    @Override
    public void onBackPressed() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtil.getId(mActivity, "w43_ll_title_right")) {
            dismiss();
        }
        if (id == ResourceUtil.getId(mActivity, "w43_tv_save")) {
            saveImage();
        }
    }

    @Override
    protected BasePresenter obtainPresenter() {
        return null;
    }

    @Override
    protected String subOnViewStr() {
        return "w43_dialog_wx_official_service";
    }
}
