/*
 * Both loaders pass an InputStream to load, which parses it as a UTF-8 properties file and copies
 * every key into a new HashMap, so callers get a plain mutable map. They differ on failure. The
 * assets loader turns any IOException into an empty map. The APK loader maps only a missing entry
 * to an empty map and lets I/O errors reach the caller. Streams and the zip file are closed in
 * finally blocks on every path.
 */
package com.obtazo.sdk.sdk_core.genneral.utils;

import android.content.Context;

import com.obtazo.sdk.sdk_core.genneral.utils.log.L;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads key=value files from the assets folder or straight from the installed APK.
 */
public class AssetsUtil {

    private AssetsUtil() {
    }

    /**
     * Loads assets/fileName as properties (UTF-8). A missing or unreadable file gives an empty map.
     */
    public static Map<String, String> getAssetPropConfig(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            return load(in);
        } catch (IOException e) {
            L.e("assets " + fileName + " not read: " + e);
            return new HashMap<>();
        } finally {
            close(in);
        }
    }

    /**
     * Loads an entry of the installed APK (e.g. "META-INF/W43_GD", written by channel packaging)
     * as properties. A missing entry gives an empty map; an unreadable APK throws.
     */
    public static Map<String, String> getMetaInf(Context context, String entryName) throws IOException {
        // sourceDir is the path of the installed APK, opened as a zip so entries outside assets
        // can be read.
        ZipFile zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
        try {
            ZipEntry entry = zipFile.getEntry(entryName);
            if (entry == null) {
                return new HashMap<>();
            }
            InputStream in = zipFile.getInputStream(entry);
            try {
                return load(in);
            } finally {
                close(in);
            }
        } finally {
            zipFile.close();
        }
    }

    private static Map<String, String> load(InputStream in) throws IOException {
        Properties properties = new Properties();
        // The reader fixes the charset to UTF-8; Properties.load given an InputStream alone would
        // decode ISO-8859-1.
        properties.load(new InputStreamReader(in, "UTF-8"));
        Map<String, String> map = new HashMap<>();
        for (String key : properties.stringPropertyNames()) {
            map.put(key, properties.getProperty(key));
        }
        return map;
    }

    /**
     * Close errors are dropped, because the map has already been built or the original exception
     * is already propagating.
     */
    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
