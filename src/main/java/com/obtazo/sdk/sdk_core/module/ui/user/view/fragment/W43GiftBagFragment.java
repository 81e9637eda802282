/*
 * Lists gift bags and claims one when its row is tapped. subOnCreate wires a W43GiftBagAdapter
 * over a local list and asks the presenter for the bags. onGiftBagListList fills that list with
 * the entries whose config hide flag is 0 and switches between the list and the empty view. A row
 * tap sends the bag's id to presenter.giftBagFinish, and its result comes back in
 * onGiftBagFinishList, which marks the bag used, stores its code and copies the code to the
 * clipboard. Unlike the account screens, newInstance builds a new fragment on every call.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.view.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obtazo.sdk.sdk_core.genneral.base.BaseFragment;
import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.ToastUtil;
import com.obtazo.sdk.sdk_core.module.bean.GiftBagBean;
import com.obtazo.sdk.sdk_core.module.inner.info.AppInfo;
import com.obtazo.sdk.sdk_core.module.ui.user.adapter.W43GiftBagAdapter;
import com.obtazo.sdk.sdk_core.module.ui.user.presenter.W43GiftBagPresenter;
import com.obtazo.sdk.sdk_core.module.ui.user.view.fragment.ivew.IW43GiftBagView;

import java.util.ArrayList;
import java.util.List;

public class W43GiftBagFragment extends BaseFragment<W43GiftBagPresenter> implements IW43GiftBagView {

    private ListView lv;
    private W43GiftBagAdapter adapter;
    /**
     * Shared by reference with the adapter and refilled in place, so the adapter sees every
     * change.
     */
    private List<GiftBagBean> list = new ArrayList<>();
    private TextView noData;

    public static W43GiftBagFragment newInstance() {
        return new W43GiftBagFragment();
    }

    @Override
    protected W43GiftBagPresenter obtainPresenter() {
        return new W43GiftBagPresenter(this);
    }

    @Override
    protected void subOnCreate(View view) {
        noData = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "w43_no_data"));
        lv = (ListView) view.findViewById(ResourceUtil.getId(getActivity(), "w43_lv"));
        adapter = new W43GiftBagAdapter(getActivity(), list, lv, new W43GiftBagAdapter.IW43GiftBagListener() {
            @Override
            public void click(int position) {
                // The position indexes the filtered list, so the id sent belongs to the row the
                // user sees.
                presenter.giftBagFinish(list.get(position).getId());
            }
        });
        lv.setAdapter(adapter);
        loadGiftBagList();
    }

    /**
     * Requests the gift bag list. The result arrives in onGiftBagListList.
     */
    public void loadGiftBagList() {
        presenter.giftBagList();
    }

    @Override
    public void onGiftBagListList(List<GiftBagBean> giftBagBeanList) {
        // An empty response only swaps in the no-data view; the list keeps whatever it held
        // before.
        if (giftBagBeanList.size() == 0) {
            noData.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
        } else {
            list.clear();
            for (int i = 0; i < giftBagBeanList.size(); i++) {
                // Only entries with hide equal to 0 are kept. If every entry is hidden, the list
                // ends up empty but stays visible, and the no-data view stays hidden.
                if (giftBagBeanList.get(i).getConfig().getHide() == 0) {
                    list.add(giftBagBeanList.get(i));
                }
            }
            adapter.notifyDataSetChanged();
            noData.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGiftBagFinishList(int giftId, String sn) {
        // Matches on id, not position: every entry with that id is updated, and an unknown id
        // changes nothing but still triggers a redraw.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == giftId) {
                list.get(i).setIs_use(true);
                list.get(i).setSn(sn);
            }
        }
        adapter.notifyDataSetChanged();

        // The clipboard work sits inside try so a failure there cannot undo the list update above;
        // the exception is only printed.
        try {
            // 如果兑换码不为空,复制
            if (!TextUtils.isEmpty(sn)) {
                // Reaches the clipboard through the activity kept in AppInfo; if the service comes
                // back null, nothing is copied and no toast is shown.
                ClipboardManager clipboard = (ClipboardManager) AppInfo.getInstance().getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(null, sn);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                    ToastUtil.showLongToast("复制成功！");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected String subOnViewStr() {
        return "w43_fragment_gift_bag";
    }


}
