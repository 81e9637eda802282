/*
 * Binds account rows for a ListView from CommonItemBean items. Each row has an optional icon, an
 * HTML-formatted name and an optional extra label that acts as a button reporting its position to
 * IAccountListener. The separator line is hidden on the last row. Rows are recycled through a
 * ViewHolder kept in the view's tag, so every field is reset on each bind. Each row's height is
 * set to a quarter of the ListView's current height, so four rows fill it.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.module.bean.CommonItemBean;

import java.util.List;

public class W43AccountAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; callers that change it must call notifyDataSetChanged.
     */
    private List<CommonItemBean> list;
    private Context context;
    private IAccountListener listener;
    /**
     * Read only for its current height, which sets each row's height in getView.
     */
    private ListView listView;

    public W43AccountAdapter(Context context, List<CommonItemBean> list, ListView listView, IAccountListener listener) {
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
        // A new row is inflated only when there is no recycled view. Otherwise the holder stored
        // in the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    ResourceUtil.getLayoutId(context, "w43_item_account"), null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // An icon id of 0 means no icon. INVISIBLE rather than GONE keeps the icon's space, so
        // names stay aligned across rows.
        if (list.get(position).getIcoId() != 0) {
            viewHolder.ivContent.setImageResource(list.get(position).getIcoId());
            viewHolder.ivContent.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivContent.setVisibility(View.INVISIBLE);
        }

        // Cleared first so a recycled row never shows the previous item's name when this one is
        // empty.
        viewHolder.tvContent.setText("");
        if (!TextUtils.isEmpty(list.get(position).getName())) {
            viewHolder.tvContent.setText(Html.fromHtml(list.get(position).getName()));
        }

        viewHolder.tvSwitch.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(list.get(position).getExtra())) {
            viewHolder.tvSwitch.setText(list.get(position).getExtra());
            viewHolder.tvSwitch.setVisibility(View.VISIBLE);
        }
        // The listener is bound again on every bind and captures this position, so a recycled view
        // reports the row it currently shows.
        viewHolder.tvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.click(position);
                }
            }
        });

        viewHolder.vLine.setVisibility(View.VISIBLE);
        if (list.size() - 1 == position) {
            viewHolder.vLine.setVisibility(View.GONE);
        }

        // For example, a 800px ListView gives rows of 200px. getHeight() returns 0 before the list
        // has been laid out, which would give 0-height rows.
        int height = listView.getHeight();
        convertView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height / 4));

        return convertView;
    }

    /**
     * Receives the adapter position of the row whose extra label was tapped.
     */
    public interface IAccountListener {
        void click(int position);
    }

    class ViewHolder {

        ImageView ivContent;
        TextView tvContent, tvSwitch;
        View vLine;

        public ViewHolder(View convertView) {
            ivContent = (ImageView) convertView.findViewById(ResourceUtil.getId(context, "w43_iv_content"));
            tvContent = (TextView) convertView.findViewById(ResourceUtil.getId(context, "w43_tv_content"));
            tvSwitch = (TextView) convertView.findViewById(ResourceUtil.getId(context, "w43_tv_switch"));
            vLine = convertView.findViewById(ResourceUtil.getId(context, "w43_v_line"));
        }

    }
}
