/*
 * A single helper that makes sure a folder path exists before files are written into it.
 */
package com.obtazo.sdk.sdk_core.genneral.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * Creates the folder and its parents when missing. True when the path is a folder afterwards.
     */
    public static boolean createOrExistsDir(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File dir = new File(path);
        // The last isDirectory covers mkdirs returning false because the folder appeared in the
        // meantime, for example when another thread created it.
        return dir.isDirectory() || dir.mkdirs() || dir.isDirectory();
    }
}
