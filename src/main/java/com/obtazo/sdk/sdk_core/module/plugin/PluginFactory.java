/*
 * Reads which channel plugin classes to load and builds them by reflection. loadPluginInfo must
 * run first: it fills the type-to-class-name map that getSupportedPlugins and initPlugin then
 * read, and each load replaces that map. getMetaData is a separate helper for the application's
 * manifest meta-data.
 */
package com.obtazo.sdk.sdk_core.module.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Xml;

import com.obtazo.sdk.sdk_core.genneral.utils.log.L;
import com.obtazo.sdk.sdk_core.module.constant.W43Constant;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述 : 渠道插件管理
 * Plugins are listed in assets/w43_plugin_config.xml as
 * {@code <plugins><plugin type="1" name="full.class.Name"/></plugins>}; type 1 is the user plugin
 * (IUser) and type 2 the pay plugin (IPay). Without that file no plugin is loaded and the build
 * counts as official.
 */
public class PluginFactory {
    private static PluginFactory instance;
    /**
     * Plugin class names keyed by plugin type.
     */
    private Map<Integer, String> plugins = new HashMap<>();

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            synchronized (PluginFactory.class) {
                if (instance == null) {
                    instance = new PluginFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the plugin list from the assets. A missing file leaves the list empty; a malformed
     * file keeps the entries read before the error.
     */
    public void loadPluginInfo(Context context) {
        // Cleared first so a second load replaces the earlier entries instead of merging with
        // them.
        plugins.clear();
        InputStream in = null;
        try {
            in = context.getAssets().open(W43Constant.PLUGIN_CONFIG);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Walks every parse event to the end of the document; only start tags named plugin are
            // read, so the wrapping element and any other tags are skipped.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
                    // A missing type or name attribute gives null here, so the trim below throws
                    // NullPointerException and loading stops at this tag.
                    String type = parser.getAttributeValue(null, "type");
                    String name = parser.getAttributeValue(null, "name");
                    // Surrounding spaces are dropped, and a later tag with the same type
                    // overwrites an earlier one. Example: type=" 2 " name=" a.b.Pay " stores 2 ->
                    // "a.b.Pay"; a non-numeric type throws NumberFormatException.
                    plugins.put(Integer.parseInt(type.trim()), name.trim());
                }
            }
        } catch (IOException e) {
            // A missing asset and an I/O failure during parsing both arrive here, logged at info
            // level, leaving the map empty or partly filled.
            L.i("no plugin config, official build");
        } catch (Exception e) {
            L.e("plugin config error: " + e.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        L.i("plugins = " + plugins);
    }

    /**
     * Class names of the configured plugins; empty for the official build.
     */
    public Collection<String> getSupportedPlugins() {
        // HashMap.values() is a view of the map, not a copy, so a later loadPluginInfo also
        // changes what an earlier returned collection shows.
        return plugins.values();
    }

    /**
     * Creates the plugin of the given type with its no-arg constructor, or returns null when none
     * is configured or it cannot be created.
     */
    public Object initPlugin(int type) {
        String className = plugins.get(type);
        if (className == null) {
            return null;
        }
        try {
            // Needs an accessible no-arg constructor; only the three reflective exceptions are
            // caught, so anything the constructor itself throws reaches the caller.
            return Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The application's meta-data; an empty Bundle when there is none.
     */
    public Bundle getMetaData(Context context) {
        try {
            // The GET_META_DATA flag is what makes metaData filled; without it the field would be
            // null.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }
}
