/*
 * Backs a dropdown-style list of saved accounts held in a JSONArray, where each row shows the
 * entry's "account" string. Rows are recycled through a ViewHolder kept in the view tag. Tapping
 * the text reports the row's position with action 0 to the listener. Tapping the delete icon asks
 * for confirmation in a dialog. On confirmation it removes that account from SpHelperUtil storage,
 * reloads the whole list from storage, refreshes the rows and then reports action 1.
 */
package com.obtazo.sdk.sdk_core.module.ui.login.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.sp.SpHelperUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class W43OptionsAdapter extends BaseAdapter {

    private Context mContext;
    private OptionsSelectedListener listener;
    /**
     * After a confirmed deletion this reference is replaced by the array read back from
     * SpHelperUtil, so the rows then mirror storage rather than the array given to the
     * constructor.
     */
    private JSONArray list;

    public W43OptionsAdapter(Context context, JSONArray list, OptionsSelectedListener listener) {
        this.mContext = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.length();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed as items; callers map the position to their own data.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // A recycled row already carries its holder in the tag, so views are looked up once per
        // inflated row rather than on every bind.
        if (convertView == null) {
            holder = new ViewHolder();
            // Layout and view ids are resolved by name at runtime through ResourceUtil instead of
            // generated R constants.
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext,"w43_item_option"), null);
            holder.ivIcon = (ImageView) convertView.findViewById(ResourceUtil.getId(mContext,"w43_iv_icon"));
            holder.tvText = (TextView) convertView.findViewById(ResourceUtil.getId(mContext,"w43_tv_text"));
            holder.ivDel = (ImageView) convertView.findViewById(ResourceUtil.getId(mContext,"w43_iv_del"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // A row whose entry is not a JSON object is logged and left showing whatever text the
            // recycled view held before.
            holder.tvText.setText(list.getJSONObject(position).optString("account"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Listeners are reassigned on every bind so a recycled row reports its current position,
        // not the one it was first inflated for.
        holder.tvText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.changeCallBack(position, 0);
                }
            }
        });

        holder.ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
                dialog.setTitle("删除历史账号？");
                dialog.setMessage("是否真的要删除当前历史账号？");
                // The negative button does nothing, so cancelling only dismisses the dialog.
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        try {
                            // The account is read from the current list before it is replaced, so
                            // the right entry is removed.
                            SpHelperUtil.removeAcctPwd(list.getJSONObject(position).optString("account"));
                            list = SpHelperUtil.obtainAcctPwd();
                            notifyDataSetChanged();
                            if (listener != null) {
                                // The position reported is the row's index before removal;
                                // deleting index 2 of three rows reports 2 even though the
                                // reloaded list now holds only indexes 0 and 1.
                                listener.changeCallBack(position, 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                dialog.show();
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView ivIcon, ivDel;
        TextView tvText;
    }

    public interface OptionsSelectedListener {
        /**
         * Action is 0 when a row is chosen and 1 after a row's account has been deleted.
         */
        void changeCallBack(int position, int action);
    }
}
