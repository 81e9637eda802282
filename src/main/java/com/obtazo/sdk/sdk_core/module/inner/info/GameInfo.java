/*
 * Resolves the game id and distribution channel. getGame_id takes "GAME_ID" from the parameters
 * stored in AppInfo. The channel getters prefer a hume channel set from outside through
 * setHume_channel and otherwise fall back to the CHANNEL and SUB_CHANNEL entries that
 * AssetsUtil.getMetaInf reads from "META-INF/W43_GD". Resolved values are cached in fields, so
 * setting the hume channel after a channel has been resolved does not change that channel.
 */
package com.obtazo.sdk.sdk_core.module.inner.info;

import android.text.TextUtils;

import com.obtazo.sdk.sdk_core.genneral.utils.AssetsUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.SDKParams;
import com.obtazo.sdk.sdk_core.module.plugin.PluginFactory;

public class GameInfo {
    private static GameInfo gameInfo;
    private String game_id;
    private boolean isOfficial;
    private String channel;
    private String sub_channel;
    private String hume_channel;
    private String hume_version;

    public static GameInfo getInstance() {
        if (gameInfo == null) {
            gameInfo = new GameInfo();
        }
        return gameInfo;
    }

    /**
     * Recomputed on every call: true only when PluginFactory reports no supported plugins.
     */
    public boolean isOfficial() {
        isOfficial = PluginFactory.getInstance().getSupportedPlugins().size() == 0;
        return isOfficial;
    }

    /**
     * When the parameters or the key are missing, this returns null and tries again on the next
     * call.
     */
    public String getGame_id() {
        SDKParams sdkParams = AppInfo.getInstance().getSDKParams();
        if (TextUtils.isEmpty(game_id)) {
            if (sdkParams != null && sdkParams.contains("GAME_ID")) {
                game_id = sdkParams.getString("GAME_ID");
            }
        }
        return game_id;
    }

    public String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            if (TextUtils.isEmpty(getHume_channel())) {
                try {
                    channel = AssetsUtil.getMetaInf(AppInfo.getInstance().getApplication(), "META-INF/W43_GD").get("CHANNEL");
                } catch (Exception e) {
                    channel = "";
                }
            } else {
                // Takes the part before the first underscore: "abc_12" gives "abc", and a value
                // with no underscore is used whole.
                channel = getHume_channel().split("_")[0];
            }
        }
        return channel;
    }

    public String getSubChannel() {
        if (TextUtils.isEmpty(sub_channel)) {
            if (TextUtils.isEmpty(getHume_channel())) {
                try {
                    sub_channel = AssetsUtil.getMetaInf(AppInfo.getInstance().getApplication(), "META-INF/W43_GD").get("SUB_CHANNEL");
                } catch (Exception e) {
                    sub_channel = "";
                }
            } else {
                // Hume channel is "channel_subChannel"
                if (getHume_channel().split("_").length > 1) {
                    // "abc_12" gives "12"; a hume channel with no underscore leaves sub_channel
                    // null, so it is worked out again on the next call.
                    sub_channel = getHume_channel().split("_")[1];
                }
            }
        }
        return sub_channel;
    }

    public String getHume_channel() {
        return hume_channel;
    }

    public void setHume_channel(String hume_channel) {
        this.hume_channel = hume_channel;
    }

    public String getHume_version() {
        return hume_version;
    }

    public void setHume_version(String hume_version) {
        this.hume_version = hume_version;
    }
}
