/*
 * Shows a list of payment options, each row with an icon, a name and a selection marker, and moves
 * the selection when a row is clicked. getView reuses row views through a ViewHolder kept in the
 * view's tag and fills each row from its PayTypeBean. A click reports the position to the
 * registered listener, then moves the choice flag to the clicked item and redraws the list. The
 * choice flags live in the list passed to the constructor, which the adapter keeps by reference,
 * so the caller's list reflects the current selection.
 */
package com.obtazo.sdk.sdk_core.module.ui.pay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.module.bean.PayTypeBean;

import java.util.List;

public class W43PayAdapter extends BaseAdapter {
    private Context context;
    private List<PayTypeBean> payTypes;
    private IPayChoiceListener listener;

    /**
     * Each adapter keeps its own context, which its ViewHolders also use for resource lookups.
     */
    public W43PayAdapter(Context context, List<PayTypeBean> payTypes) {
        this.context = context;
        this.payTypes = payTypes;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows. getItem and getView index the list directly, so they need a
        // non-null list whenever the count is above zero.
        return payTypes == null ? 0 : payTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return payTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            // The layout is found by name at runtime through ResourceUtil, so a layout named
            // w43_item_pay must exist in the host resources.
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "w43_item_pay"), null);
            vh = new ViewHolder(convertView);
            // Storing the holder in the tag lets a recycled convertView skip the findViewById
            // lookups on the else branch.
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        PayTypeBean payTypeBean = payTypes.get(position);
        // INVISIBLE rather than GONE keeps the marker's space, so a row has the same layout
        // whether it is chosen or not.
        vh.flChoice.setVisibility(payTypeBean.isChoice() ? View.VISIBLE : View.INVISIBLE);

        // A new click listener is set on every bind because a recycled row may now stand for a
        // different position. It captures this bind's final position.
        vh.flRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, a click does nothing, and the selection does not
                // move.
                if (listener != null) {
                    listener.click(position);
                    // Move the selection from the previously chosen item to the clicked one
                    int i = 0;
                    // This keeps the last chosen index found. If none is chosen, i stays 0.
                    // Example: flags [false, true, false] and a click on 2 give i = 1, so the
                    // flags become [false, false, true].
                    for (int j = 0; j < payTypes.size(); j++) {
                        if (payTypes.get(j).isChoice()) {
                            i = j;
                        }
                    }

                    payTypes.get(i).setChoice(false);
                    payTypes.get(position).setChoice(true);

                    // Redraws the visible rows so the marker visibility set in getView follows the
                    // new flags.
                    W43PayAdapter.this.notifyDataSetChanged();
                }
            }
        });

        // getPayway must be non-null here. Any other pay way leaves the text, icon, background and
        // tint that the recycled row had before.
        if (payTypeBean.getPayway().equalsIgnoreCase("alipay")) {
            vh.tvPayName.setText("支付宝");
            vh.imageView.setImageDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "w43_ico_alipay")));
            vh.viewBg.setBackgroundResource(ResourceUtil.getDrawableId(context, "w43_pay_choice_bg2"));
            vh.ivChoice.setColorFilter(Color.parseColor("#8AC3FE"));

        } else if (payTypeBean.getPayway().equalsIgnoreCase("official_wechat")) {
            vh.tvPayName.setText("微信");
            vh.imageView.setImageDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "w43_ico_wechat")));
            vh.viewBg.setBackgroundResource(ResourceUtil.getDrawableId(context, "w43_pay_choice_bg1"));
            vh.ivChoice.setColorFilter(Color.parseColor("#42B35C"));
        }

        return convertView;
    }

    public void setListener(IPayChoiceListener listener) {
        this.listener = listener;
    }

    /**
     * The position is passed to click before the adapter updates the choice flags.
     */
    public interface IPayChoiceListener {
        void click(int pos);
    }

    /**
     * Inner, not static, so it can use the adapter's context for resource id lookups by name.
     */
    class ViewHolder {
        FrameLayout flRoot;
        ImageView imageView;
        TextView tvPayName;
        TextView tvPaywDiscount;
        FrameLayout flChoice;
        ImageView ivChoice;
        View viewBg;

        public ViewHolder(View view) {
            flRoot = view.findViewById(ResourceUtil.getId(context, "w43_fl_root"));
            imageView = view.findViewById(ResourceUtil.getId(context, "w43_iv_pay"));
            tvPayName = view.findViewById(ResourceUtil.getId(context, "w43_tv_pay_name"));
            tvPaywDiscount = view.findViewById(ResourceUtil.getId(context, "w43_tv_pay_discount"));
            flChoice = view.findViewById(ResourceUtil.getId(context, "w43_fl_choice"));
            viewBg = view.findViewById(ResourceUtil.getId(context, "w43_view_bg"));
            ivChoice = view.findViewById(ResourceUtil.getId(context, "w43_iv_choice"));
        }
    }
}
