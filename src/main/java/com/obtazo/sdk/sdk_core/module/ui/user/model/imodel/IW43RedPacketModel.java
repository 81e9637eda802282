/*
 * Red packet requests: mRedBagDisplay loads the activity data with its list of packets, and
 * mRedBagIssue claims the packet with the given id; both answer on the listener.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.model.imodel;

import com.obtazo.sdk.sdk_core.module.bean.RedPacketDataBean;
import com.obtazo.sdk.sdk_core.module.bean.RedPacketListBean;

import java.util.List;

/**
 * Loads the red packet activity and claims a red packet.
 */
public interface IW43RedPacketModel {
    void mRedBagDisplay(OnRedPacketListener listener);

    void mRedBagIssue(String redBagId, OnRedPacketListener listener);

    interface OnRedPacketListener {
        /**
         * data and list arrive together from a single display request.
         */
        void onRedBagDisplayCallback(int code, String message, RedPacketDataBean data, List<RedPacketListBean> list);

        void onRedBagIssueCallback(int code, String message);
    }
}
