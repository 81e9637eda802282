/*
 * Shows a list of CommonItemBean entries as rows, each with an icon and a name, and reports a
 * tapped row to a caller-supplied listener by its position. The layout and view ids are looked up
 * by name strings through ResourceUtil with the adapter's context, so those resources must exist
 * under exactly those names.
 */
package com.obtazo.sdk.sdk_core.module.ui.floatveiw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.module.bean.CommonItemBean;

import java.util.List;

public class FloatPopRvAdapter extends RecyclerView.Adapter<FloatPopRvAdapter.MyHolder> {
    /**
     * May be null: getItemCount then reports zero rows, so onBindViewHolder never reads from it.
     */
    private final List<CommonItemBean> data;
    private final Context mContext;
    private OnClickListener listener;

    public FloatPopRvAdapter(Context mContext, List<CommonItemBean> data, OnClickListener listener) {
        this.mContext = mContext;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "w43_item_float"), parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // An icon id of 0 skips the setBackgroundResource call, so the ImageView keeps whatever
        // background this holder already had.
        if (data.get(position).getIcoId() != 0) {
            holder.ivFloat.setBackgroundResource(data.get(position).getIcoId());
        }
        holder.tvFloat.setText(data.get(position).getName());
        // A new click listener is set on every bind, capturing the position at bind time, so a tap
        // reports the index from this holder's latest bind.
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener may be passed as null to the constructor, in which case taps do
                // nothing.
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Non-static so it can use the adapter's mContext to look up view ids.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        LinearLayout ll;
        ImageView ivFloat;
        TextView tvFloat;

        MyHolder(View itemView) {
            super(itemView);
            ll = itemView.findViewById(ResourceUtil.getId(mContext, "w43_ll"));
            ivFloat = itemView.findViewById(ResourceUtil.getId(mContext, "w43_iv_float"));
            tvFloat = itemView.findViewById(ResourceUtil.getId(mContext, "w43_tv_float"));
        }
    }

    /**
     * pos is an index into the same list given to the constructor.
     */
    public interface OnClickListener {
        void onClick(int pos);
    }
}
