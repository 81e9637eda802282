/*
 * Binds a list of red packet entries to rows of a ListView, showing each entry's display text,
 * hint and a state button whose label, background and text colour follow the entry's status.
 * getView inflates the row layout only when no recycled view is given, caches the child views in a
 * ViewHolder stored as the view's tag, and then rebinds every field so a recycled row never keeps
 * another entry's state. Taps on the state button go to the IW43RedBagListener with the entry's
 * red bag id, but only while that entry's status is 1.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.module.bean.RedPacketListBean;

import java.util.List;

public class W43RedBagAdapter extends BaseAdapter {

    private Context context;
    /**
     * The adapter reads this list directly on each call without copying it, so the row count and
     * contents follow whatever the caller puts into it.
     */
    private List<RedPacketListBean> list;
    private ListView listView;
    private IW43RedBagListener listener;


    public W43RedBagAdapter(Context context, List<RedPacketListBean> list, ListView listView, IW43RedBagListener listener) {
        // The context field is also read by ViewHolder to resolve ids.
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
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "w43_item_red_bag"), null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvRedBagShow.setText(list.get(position).getShow());
        viewHolder.tvRedBagHint.setText(list.get(position).getHint());

        // Status 1 shows the claim label "抢红包" on the highlighted background with white text.
        // Every other status gets the grey background and grey text, with 0 labelled "未达成" and any
        // other value, such as 2, labelled "已领取".
        if (list.get(position).getStatus() == 1) {
            viewHolder.tvRedBagState.setText("抢红包");
            viewHolder.tvRedBagState.setBackgroundResource(ResourceUtil.getDrawableId(context, "w43_btn_x_bg"));
            viewHolder.tvRedBagState.setTextColor(Color.parseColor("#ffffff"));
        } else {
            viewHolder.tvRedBagState.setBackgroundResource(ResourceUtil.getDrawableId(context, "w43_btn_grey_bg"));
            viewHolder.tvRedBagState.setTextColor(Color.parseColor("#999999"));
            if (list.get(position).getStatus() == 0) {
                viewHolder.tvRedBagState.setText("未达成");
            } else {
                viewHolder.tvRedBagState.setText("已领取");
            }
        }

        // A new listener is set on each bind so a recycled button refers to the current position.
        // The status is read again at tap time, so an entry whose status has changed from 1 stops
        // forwarding taps.
        viewHolder.tvRedBagState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    if (list.get(position).getStatus() == 1) {
                        listener.click(list.get(position).getRed_bag_id());
                    }
                }
            }
        });

        // The divider is made visible first because a recycled view may come from the last row,
        // where it was hidden. With 4 entries, only position 3 hides it.
        viewHolder.vLine.setVisibility(View.VISIBLE);
        if ((list.size() - 1) == position) {
            viewHolder.vLine.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView tvRedBagShow;
        TextView tvRedBagHint;
        TextView tvRedBagState;
        View vLine;

        public ViewHolder(View view) {
            tvRedBagShow = (TextView) view.findViewById(ResourceUtil.getId(context, "w43_tv_red_bag_show"));
            tvRedBagHint = (TextView) view.findViewById(ResourceUtil.getId(context, "w43_tv_red_bag_hint"));
            tvRedBagState = (TextView) view.findViewById(ResourceUtil.getId(context, "w43_tv_red_bag_state"));
            vLine = view.findViewById(ResourceUtil.getId(context, "w43_v_line"));
        }
    }



    /**
     * Callback that receives the red bag id of a claimable entry when its state button is tapped.
     */
    public interface IW43RedBagListener {
        void click(String red_bag_id);
    }
}
