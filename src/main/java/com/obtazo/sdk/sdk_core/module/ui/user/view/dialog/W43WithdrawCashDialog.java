/*
 * Shows the red packet balance, asks W43WithdrawCashPresenter for the withdrawal amounts, lays
 * them out in a grid and withdraws the one picked. The WithdrawCashBean list and the chosen money
 * are shared by the grid click handler, the adapter and onClick: a click marks one bean selected
 * and stores its amount, the adapter paints each cell from its bean, and confirm checks and
 * submits money. A successful withdrawal tells the caller's IWithdrawCashListener and then closes
 * the dialog. The amounts are requested at the end of subOnCreate, after the adapter exists,
 * because their arrival refreshes that adapter.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.view.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtazo.sdk.sdk_core.genneral.base.BaseDialog;
import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.ValidatorUtil;
import com.obtazo.sdk.sdk_core.genneral.view.LabelGridView;
import com.obtazo.sdk.sdk_core.module.bean.RedPacketDataBean;
import com.obtazo.sdk.sdk_core.module.bean.WithdrawCashBean;
import com.obtazo.sdk.sdk_core.module.ui.user.presenter.W43WithdrawCashPresenter;
import com.obtazo.sdk.sdk_core.module.ui.user.view.dialog.ivew.IW43WithdrawCashView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Withdraws red packet money. The server offers the amounts as a map of amount to hint; an
 * amount above the balance cannot be chosen.
 */
public class W43WithdrawCashDialog extends BaseDialog<W43WithdrawCashPresenter> implements IW43WithdrawCashView, View.OnClickListener {

    /**
     * Read for the balance text and by isCovered; subOnCreate dereferences it, so it must not be
     * null.
     */
    private final RedPacketDataBean redPacketData;
    /**
     * Called once a withdrawal succeeds, just before the dialog closes.
     */
    private final IWithdrawCashListener listener;
    /**
     * One bean per offered amount, in map order; the adapter and the click handler read it
     * directly by position.
     */
    private final List<WithdrawCashBean> list = new ArrayList<>();
    private BaseAdapter adapter;
    /**
     * The picked amount: null until a cell is clicked, and reset to null whenever the amounts
     * reload.
     */
    private String money;

    public W43WithdrawCashDialog(Activity context, RedPacketDataBean redPacketData, IWithdrawCashListener listener) {
        super(context);
        this.redPacketData = redPacketData;
        this.listener = listener;
    }

    @Override
    protected W43WithdrawCashPresenter obtainPresenter() {
        return new W43WithdrawCashPresenter(this);
    }

    @Override
    protected void subOnCreate() {
        setTitleStr("提现");
        setVisibilityRight(View.VISIBLE);
        getLlTitleRight().setOnClickListener(this);
        findViewById(ResourceUtil.getId(mActivity, "w43_tv_confirm")).setOnClickListener(this);
        ((TextView) findViewById(ResourceUtil.getId(mActivity, "w43_tv_balance"))).setText("我的钱包: " + redPacketData.getBalance() + "元");

        LabelGridView gridView = findViewById(ResourceUtil.getId(mActivity, "w43_gv_money"));
        // The adapter is created before the request at the end of this method, since the answer
        // notifies it.
        adapter = new MoneyAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks only the clicked cell selected, so picking another cell clears the earlier
                // choice; for example clicking position 2 of 4 leaves index 2 selected and 0, 1
                // and 3 not.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelect(i == position);
                }
                money = list.get(position).getMoney();
                // Repaints so the chosen cell turns orange and the old one goes back to white.
                adapter.notifyDataSetChanged();
            }
        });
        presenter.redBagCash();
    }

    @Override
    public void onRedBagCashSuccess(LinkedHashMap<String, String> map) {
        // Clearing first keeps a reload from appending to the old amounts; money is reset because
        // the old choice may no longer be offered.
        list.clear();
        money = null;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Each entry becomes a bean of amount, hint, not selected, and whether the balance
            // covers it.
            list.add(new WithdrawCashBean(entry.getKey(), entry.getValue(), false, isCovered(entry.getKey())));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Whether the balance covers the amount; an amount that is not a number is never covered.
     */
    private boolean isCovered(String amount) {
        try {
            // Compares as numbers, not text: with a balance of 12.5, amount 10 is covered and 20
            // is not; a balance that does not parse makes every amount uncovered.
            return Double.parseDouble(amount) <= Double.parseDouble(redPacketData.getBalance());
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onWithdrawCashSuccess() {
        // The caller hears of the withdrawal first, then the dialog closes.
        listener.onWithdrawCashSuccess();
        dismiss();
    }

    /**
     * The dialog is not cancelable, so back closes it here.
     */
    @Override
    public void onBackPressed() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Closes without withdrawing; a withdrawal already sent is not affected.
        if (id == ResourceUtil.getId(mActivity, "w43_ll_title_right")) {
            dismiss();
        }
        if (id == ResourceUtil.getId(mActivity, "w43_tv_confirm")) {
            // money is still null when no cell was picked; the presenter is only called when
            // ValidatorUtil.withdrawCash accepts the value.
            if (!ValidatorUtil.withdrawCash(money))
                return;
            presenter.withdrawCash(money);
        }
    }

    @Override
    protected String subOnViewStr() {
        return "w43_dialog_withdraw_cash";
    }

    /**
     * Told after a withdrawal was accepted.
     */
    public interface IWithdrawCashListener {
        void onWithdrawCashSuccess();
    }

    /**
     * Amount cells: the chosen one orange, the ones above the balance grey and not clickable.
     */
    private class MoneyAdapter extends BaseAdapter {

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
        public boolean isEnabled(int position) {
            // Cells the balance does not cover report as disabled, so the grid does not let them
            // be picked.
            return list.get(position).isStandard();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when one is passed in; every text, colour and background
            // below is set on each call, so nothing stale from a reused cell remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "w43_item_withdraw_cash"), parent, false);
            }
            WithdrawCashBean bean = list.get(position);
            TextView tvMoney = convertView.findViewById(ResourceUtil.getId(mActivity, "w43_tv_money"));
            TextView tvHint = convertView.findViewById(ResourceUtil.getId(mActivity, "w43_tv_money_hint"));
            tvMoney.setText(bean.getMoney() + "元");
            tvHint.setText(bean.getMoneyHint());

            // Default dark text for an enabled cell; selection is tested before coverage, so a
            // selected cell is always orange with white text.
            int textColor = Color.parseColor("#333333");
            if (bean.isSelect()) {
                convertView.setBackgroundColor(Color.parseColor("#ff9c00"));
                textColor = Color.parseColor("#ffffff");
            } else if (bean.isStandard()) {
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                // Uncovered amounts get a grey background and lighter text, marking them as not
                // selectable.
                convertView.setBackgroundColor(Color.parseColor("#eeeeee"));
                textColor = Color.parseColor("#999999");
            }
            tvMoney.setTextColor(textColor);
            tvHint.setTextColor(textColor);
            return convertView;
        }
    }
}
