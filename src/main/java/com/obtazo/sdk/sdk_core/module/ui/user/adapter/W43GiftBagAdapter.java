/*
 * Binds gift bag rows for a ListView. Each row shows the bag's name, its remaining count, optional
 * content from its config, a claim button and the gift code. The button has three states. A
 * claimed bag shows a grey "已领取" button and reveals its code. An unclaimed bag with a count below
 * 1 shows a grey "领取" button. An unclaimed bag in stock shows a highlighted "领取" button. Taps
 * reach IW43GiftBagListener only in the in-stock unclaimed state, which matches the highlighted
 * look. Rows are recycled through a ViewHolder tag, so every field is reset on each bind.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.module.bean.GiftBagBean;

import java.util.List;

public class W43GiftBagAdapter extends BaseAdapter {

    private List<GiftBagBean> list;
    private Context context;
    private ListView listView;
    /**
     * May be null; the click handler checks for it before calling.
     */
    private IW43GiftBagListener listener;

    public W43GiftBagAdapter(Context context, List<GiftBagBean> list, ListView listView, IW43GiftBagListener listener) {
        this.context = context;
        this.list = list;
        this.listView = listView;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    ResourceUtil.getLayoutId(context, "w43_item_gift_bag"), null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        viewHolder.tvGiftBagName.setText(list.get(position).getName());
        // The count is rendered as HTML so only the "剩余" label is grey.
        viewHolder.tvGiftBagNum.setText(Html.fromHtml("<font color=\"#999999\">剩余: </font>" + list.get(position).getNums()));
        // Hidden first so a recycled row never keeps the previous bag's content. Shown only when
        // config content is non-empty.
        viewHolder.tvGiftBagContent.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(list.get(position).getConfig().getContent())) {
            viewHolder.tvGiftBagContent.setText(list.get(position).getConfig().getContent());
            viewHolder.tvGiftBagContent.setVisibility(View.VISIBLE);
        }
        // The claimed state takes priority: the remaining count is ignored and the real code is
        // shown.
        if (list.get(position).isIs_use()) {
            viewHolder.tvGiftBagState.setText("已领取");
            viewHolder.tvGiftBagState.setBackgroundResource(ResourceUtil.getDrawableId(context, "w43_btn_grey_bg"));
            viewHolder.tvGiftBagState.setTextColor(Color.parseColor("#999999"));
            viewHolder.tvGiftBagSn.setText(Html.fromHtml("<font color=\"#999999\">礼包码: </font>" + list.get(position).getSn()));
        } else {
            // Out of stock shows the same "领取" text as the claimable state but greyed. This
            // matches the nums > 0 test in the click handler, so the tap does nothing.
            if (list.get(position).getNums() < 1) {
                viewHolder.tvGiftBagState.setText("领取");
                viewHolder.tvGiftBagState.setBackgroundResource(ResourceUtil.getDrawableId(context, "w43_btn_grey_bg"));
                viewHolder.tvGiftBagState.setTextColor(Color.parseColor("#999999"));
                viewHolder.tvGiftBagSn.setText(Html.fromHtml("<font color=\"#999999\">礼包码: </font>暂未领取"));
            } else {
                viewHolder.tvGiftBagState.setText("领取");
                viewHolder.tvGiftBagState.setBackgroundResource(ResourceUtil.getDrawableId(context, "w43_btn_x_bg"));
                viewHolder.tvGiftBagState.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.tvGiftBagSn.setText(Html.fromHtml("<font color=\"#999999\">礼包码: </font>暂未领取"));
            }
        }

        viewHolder.tvGiftBagState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These non-short-circuit & operators evaluate all three operands every time, but
                // the result equals &&. A tap is forwarded only when a listener is set, the bag is
                // unclaimed and its count is above 0. For example, nums 0 blocks the call.
                if (listener != null
                        & !list.get(position).isIs_use()
                        & list.get(position).getNums() > 0
                        ) {
                    listener.click(position);
                }
            }
        });

        // Reset to visible before the last-row check so recycled rows regain their separator.
        viewHolder.vLine.setVisibility(View.VISIBLE);
        if (list.size() - 1 == position) {
            viewHolder.vLine.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Receives the position of a bag whose claim button was tapped while claimable.
     */
    public interface IW43GiftBagListener {
        void click(int position);
    }


    /**
     * Caches the row's views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        TextView tvGiftBagName, tvGiftBagNum, tvGiftBagContent, tvGiftBagSn, tvGiftBagState;
        View vLine;

        public ViewHolder(View convertView) {
            tvGiftBagName = (TextView) convertView.findViewById(ResourceUtil.getId(context, "w43_tv_gift_bag_name"));
            tvGiftBagNum = (TextView) convertView.findViewById(ResourceUtil.getId(context, "w43_tv_gift_bag_num"));
            tvGiftBagContent = (TextView) convertView.findViewById(ResourceUtil.getId(context, "w43_tv_gift_bag_content"));
            tvGiftBagSn = (TextView) convertView.findViewById(ResourceUtil.getId(context, "w43_tv_gift_bag_sn"));
            tvGiftBagState = (TextView) convertView.findViewById(ResourceUtil.getId(context, "w43_tv_gift_bag_state"));
            vLine = convertView.findViewById(ResourceUtil.getId(context, "w43_v_line"));
        }

    }
}
