/*
 * Builds the SDK's storage paths under a Pictures/w43 directory on external storage, plus a bitmap
 * cache size. The values are computed once, when the class is first loaded. Each path ends in a
 * separator, so a file name can be appended directly.
 */
package com.obtazo.sdk.sdk_core.module.constant;

import android.os.Environment;

import com.obtazo.sdk.sdk_core.module.inner.info.AppInfo;

import java.io.File;

/**
 * 描述 : 图片配置
 */

public class PictureConfig {


    public static String PROJECT_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Pictures" + File.separator + "w43" + File.separator;
    public static String CRASH_PATH = PROJECT_FILE_PATH + "crash" + File.separator;
    public static String USER_PATH = PROJECT_FILE_PATH + "user" + File.separator;
    /**
     * Reads the app name from AppInfo during class loading, so AppInfo must be able to give it by
     * the first use of this class.
     */
    public static String TEMP_PATH = PROJECT_FILE_PATH + AppInfo.getInstance().getAppName() + File.separator;

    /**
     * One eighth of the VM's maximum heap, in bytes. For example, a 268,435,456-byte limit gives
     * 33,554,432.
     */
    public static final int BITMAP_MAX_CACHE = (int) (Runtime.getRuntime().maxMemory() / 8);

}
