/*
 * Binds a list of service entries to cells of a GridView, each cell showing an optional icon and a
 * name. getView reuses recycled cells through a ViewHolder kept in the view's tag, then resets
 * text, text size, icon and sizes on every bind. Cell height and icon size are derived from the
 * grid's current height, so the grid is laid out as three rows tall.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.module.bean.CommonItemBean;

import java.util.List;

public class W43ServiceAdapter extends BaseAdapter {

    private Context context;
    private List<CommonItemBean> list;
    private GridView gridView;


    public W43ServiceAdapter(Context context, List<CommonItemBean> list, GridView gridView) {
        this.context = context;
        this.list = list;
        this.gridView = gridView;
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
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "w43_item_service"), null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // An empty name clears whatever text the recycled view already shows.
        viewHolder.tvContent.setText("");
        if (!TextUtils.isEmpty(list.get(position).getName())) {
            viewHolder.tvContent.setText(list.get(position).getName());
        }

        // Every cell is reset to 13sp before the last cell is set to 10sp, so a recycled cell that
        // last showed the final entry does not keep the smaller size.
        viewHolder.tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        if ((list.size() - 1) == position) {
            viewHolder.tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }

        // For a grid 600 px high this gives cells of 200 px and, below, an icon of 200 * 3 / 5 =
        // 120 px square.
        int itemHeight = gridView.getHeight() / 3;
        // An icon id of 0 means the entry has no icon, so the image is hidden while the text
        // stays.
        if (list.get(position).getIcoId() != 0) {
            viewHolder.ivContent.setBackgroundResource(list.get(position).getIcoId());
            viewHolder.ivContent.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivContent.setVisibility(View.GONE);
        }

        int iconSize = itemHeight * 3 / 5;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
        viewHolder.ivContent.setLayoutParams(params);

        // AbsListView.LayoutParams is the type a GridView child takes. The fixed height gives
        // every cell the same third of the grid.
        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));

        return convertView;
    }

    class ViewHolder {
        TextView tvContent;
        ImageView ivContent;

        public ViewHolder(View view) {
            ivContent = (ImageView) view.findViewById(ResourceUtil.getId(context, "w43_iv_content"));
            tvContent = (TextView) view.findViewById(ResourceUtil.getId(context, "w43_tv_content"));
        }
    }
}
