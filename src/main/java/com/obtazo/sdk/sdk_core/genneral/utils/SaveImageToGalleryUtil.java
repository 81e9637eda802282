/*
 * Turns a view into a bitmap and writes a bitmap into the shared picture gallery as a JPEG.
 * Callers pass the result of loadBitmapFromView straight to saveImageToGallery, which treats a
 * null bitmap or context as failure. A view that has not been measured yet therefore ends as false
 * rather than an exception. Both storage routes share write, which closes the stream whatever
 * compress returns.
 */
package com.obtazo.sdk.sdk_core.genneral.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.obtazo.sdk.sdk_core.genneral.utils.log.L;
import com.obtazo.sdk.sdk_core.module.constant.PictureConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 截图保存到相册
 */
public class SaveImageToGalleryUtil {

    private SaveImageToGalleryUtil() {
    }

    /**
     * Draws the view into a new bitmap of its current size; null when it has not been laid out.
     */
    public static Bitmap loadBitmapFromView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // draw renders the view and its children in their current state onto the bitmap. ARGB_8888
        // uses 4 bytes a pixel, so a 1080x2400 window takes 1080 × 2400 × 4 = 10,368,000 bytes,
        // about 10 MB.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the bitmap as a JPEG in the gallery: through MediaStore (Pictures/w43/user) from
     * Android 10, else as a file in PictureConfig.USER_PATH that the media scanner is told about.
     * True only when the image was written.
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return false;
        }
        // Millisecond timestamps keep two captures from sharing a name unless they fall in the
        // same millisecond.
        String fileName = "w43_" + System.currentTimeMillis() + ".jpg";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/w43/user");
                // insert returns null when the provider refuses the row. A stream that cannot be
                // opened is either null, which write turns into false, or an exception caught
                // below.
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                return uri != null && write(bitmap, resolver.openOutputStream(uri));
            }
            if (!FileUtil.createOrExistsDir(PictureConfig.USER_PATH)) {
                return false;
            }
            File file = new File(PictureConfig.USER_PATH, fileName);
            if (!write(bitmap, new FileOutputStream(file))) {
                return false;
            }
            // A file written by path is not indexed by the gallery on its own, so the scanner is
            // asked to add it. The callback is null, and true is returned without waiting for the
            // scan.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
            return true;
        } catch (Exception e) {
            L.e("save image failed: " + e);
            return false;
        }
    }

    private static boolean write(Bitmap bitmap, OutputStream out) throws IOException {
        if (out == null) {
            return false;
        }
        try {
            // Quality 100 is the highest JPEG setting. compress returns false when encoding fails,
            // and that becomes the method's result.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            out.close();
        }
    }
}
