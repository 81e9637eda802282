/*
 * Callbacks for the red packet page: one reply callback that carries the result code and message
 * with optional data and list, and a bare signal once issuing succeeds.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.view.fragment.ivew;

import com.obtazo.sdk.sdk_core.genneral.base.IBaseView;
import com.obtazo.sdk.sdk_core.module.bean.RedPacketDataBean;
import com.obtazo.sdk.sdk_core.module.bean.RedPacketListBean;

import java.util.List;

/**
 * View contract for the red packet page.
 */
public interface IW43RedPacketView extends IBaseView {
    /**
     * Called for every reply; data and list are null when the request failed.
     */
    void onRedBagDisplaySuccess(int code, String msg, RedPacketDataBean data, List<RedPacketListBean> list);

    void onRedBagIssueSuccess();
}
