/*
 * Shows the red-packet screen: a list header with the user name, wallet balance, game level and a
 * countdown, above a list of packets the user can claim. subOnCreate builds the header, wires the
 * withdraw button and the adapter, then asks the presenter for display data.
 * onRedBagDisplaySuccess fills the list and header and restarts the countdown from endTime. A
 * packet tap stores its id in redBagId, and onRedBagIssueSuccess uses that id to mark the packet
 * claimed and add its money to the shown balance. The countdown ticks on a java.util.Timer thread
 * and posts its text to the UI thread; closeTimer stops it on refresh and on destroy.
 */
package com.obtazo.sdk.sdk_core.module.ui.user.view.fragment;

import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obtazo.sdk.sdk_core.genneral.base.BaseFragment;
import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.module.bean.RedPacketDataBean;
import com.obtazo.sdk.sdk_core.module.bean.RedPacketListBean;
import com.obtazo.sdk.sdk_core.module.inner.info.AppInfo;
import com.obtazo.sdk.sdk_core.module.inner.info.LoginControlInfo;
import com.obtazo.sdk.sdk_core.module.ui.user.adapter.W43RedBagAdapter;
import com.obtazo.sdk.sdk_core.module.ui.user.presenter.W43RedPacketPresenter;
import com.obtazo.sdk.sdk_core.module.ui.user.view.dialog.W43WithdrawCashDialog;
import com.obtazo.sdk.sdk_core.module.ui.user.view.fragment.ivew.IW43RedPacketView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述:红包领取
 */
public class W43RedPacketFragment extends BaseFragment<W43RedPacketPresenter> implements IW43RedPacketView {
    private ListView lv;
    private TextView noData;
    private TextView tvRoleName;    //  角色名称
    private TextView tvMyBalance;   //  我的钱包
    private TextView tvGameGrade;   //  游戏等级
    private TextView tvRemainingTime;   //  活动剩余时长
    private TextView tvHint;        //  红包说明提示
    private TextView tvWithdrawCash;    //  立即提现
    private W43RedBagAdapter adapter;
    /**
     * Id of the last packet tapped; onRedBagIssueSuccess matches against it, so a second tap
     * before the first success replaces it.
     */
    private String redBagId;
    /**
     * Balance data from the last non-empty display; it stays null until then, and the withdraw
     * button does nothing while it is null.
     */
    private RedPacketDataBean redPacketDatas;
    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<RedPacketListBean> redPacketList = new ArrayList<>();

    /**
     * Current time in seconds, taken each time countDownView starts.
     */
    private long startTime;
    /**
     * Activity end in seconds since the epoch, compared directly against startTime.
     */
    private long endTime ;
    private Timer countDownTimer;
    /**
     * Remaining seconds, lowered by one on each timer tick on the timer thread.
     */
    private long midTime;

    public W43RedPacketFragment() {
    }

    public static W43RedPacketFragment newInstance() {
        return new W43RedPacketFragment();
    }

    @Override
    protected W43RedPacketPresenter obtainPresenter() {
        return new W43RedPacketPresenter(this);
    }

    @Override
    protected String subOnViewStr() {
        return "w43_fragment_red_bag";
    }

    @Override
    protected void subOnCreate(View mView) {
        noData = (TextView) mView.findViewById(ResourceUtil.getId(getActivity(), "w43_no_data"));
        lv = (ListView) mView.findViewById(ResourceUtil.getId(getActivity(), "w43_lv"));

        View headView = getLayoutInflater().inflate(ResourceUtil.getLayoutId(getActivity(), "w43_head_red_bag"), null);
        tvRoleName = (TextView) headView.findViewById(ResourceUtil.getId(getActivity(), "w43_tv_role_name"));
        tvMyBalance = (TextView) headView.findViewById(ResourceUtil.getId(getActivity(), "w43_tv_my_balance"));
        tvGameGrade = (TextView) headView.findViewById(ResourceUtil.getId(getActivity(), "w43_tv_game_grade"));
        tvRemainingTime = (TextView) headView.findViewById(ResourceUtil.getId(getActivity(), "w43_tv_remaining_time"));
        tvHint = (TextView) headView.findViewById(ResourceUtil.getId(getActivity(), "w43_tv_hint"));
        tvWithdrawCash = (TextView) headView.findViewById(ResourceUtil.getId(getActivity(), "w43_tv_withdraw_cash"));
        tvWithdrawCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (redPacketDatas != null) {
                    W43WithdrawCashDialog withdrawCashDialog = new W43WithdrawCashDialog(getActivity(), redPacketDatas, new W43WithdrawCashDialog.IWithdrawCashListener() {
                        @Override
                        public void onWithdrawCashSuccess() {
                            // A successful withdrawal refetches the whole display, which also
                            // restarts the countdown.
                            presenter.redBagDisplay();
                        }
                    });
                    withdrawCashDialog.show();
                }
            }
        });
        // The header is added before setAdapter below; on older Android versions ListView refuses
        // a header added after an adapter is set.
        lv.addHeaderView(headView);

        adapter = new W43RedBagAdapter(getActivity(), redPacketList, lv, new W43RedBagAdapter.IW43RedBagListener() {
            @Override
            public void click(String id) {
                redBagId = id;
                presenter.redBagIssue(redBagId);
            }
        });
        lv.setAdapter(adapter);
        // The first fetch; its result arrives in onRedBagDisplaySuccess.
        presenter.redBagDisplay();
    }

    @Override
    public void onRedBagDisplaySuccess(int code, String msg, RedPacketDataBean balanceData, List<RedPacketListBean> mList) {
        // An empty list hides the ListView and its header, so the balance and countdown stay
        // hidden and no timer starts; redPacketDatas keeps its earlier value.
        if (mList == null || mList.size() == 0) {
            noData.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
        } else {
            lv.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);

            redPacketList.clear();
            redPacketList.addAll(mList);
            adapter.notifyDataSetChanged();
            // Must be stored before the header lines below read it.
            redPacketDatas = balanceData;

            tvRoleName.setText(Html.fromHtml("欢迎您，"+ " <font color=\"#ff9c00\">" + LoginControlInfo.getInstance().getUsername() + "</font>"));
            tvGameGrade.setText("游戏等级: " + redPacketDatas.getRole_level());
            tvMyBalance.setText(Html.fromHtml("我的钱包: " + "<font color=\"#0DE01B\">" + redPacketDatas.getBalance() + "</font>" + "元"));
            tvHint.setText("注册15天内的红包需要在这15天内领取，以此类推，逾期将无法领取!");

            endTime = balanceData.getEndTime();
            countDownView();
        }
    }

    @Override
    public void onRedBagIssueSuccess() {
        // Every item is checked against redBagId; a match gets status 2 and its money is added to
        // the balance as whole numbers, e.g. balance "12" plus money "5" gives "17".
        for (int i = 0; i < redPacketList.size(); i++) {
            if (redPacketList.get(i).getRed_bag_id().equals(redBagId)) {  //  判断发送成功的红包id，同修改红包状态
                redPacketList.get(i).setStatus(2);
                //计算余额
                int nowBalance = Integer.valueOf(redPacketDatas.getBalance());
                int addBalance = Integer.valueOf(redPacketList.get(i).getMoney());
                int newBalance = nowBalance + addBalance;
                redPacketDatas.setBalance("" + newBalance);
                tvMyBalance.setText(Html.fromHtml("我的钱包: " + "<font color=\"#0DE01B\">" + redPacketDatas.getBalance() + "</font>" + "元"));
            }
        }
        // Redraws the rows so the new status of the claimed packet shows.
        adapter.notifyDataSetChanged();
    }

    /**
     * Example: with endTime 90061 seconds ahead, the first tick lowers midTime to 90060 and shows
     * "仅剩1天  01:01:00" (1 day, 25 hours % 24 = 1, 1501 minutes % 60 = 1, 0 seconds).
     */
    private void countDownView() {
        Date date = new Date();
        startTime = date.getTime() / 1000;
        midTime = endTime - startTime;
        // 重新显示时先停掉已有的倒计时，避免重复计时
        closeTimer();
        // closeTimer has just set the field to null, so a new Timer is always made here; a
        // cancelled Timer cannot take new tasks.
        if (countDownTimer == null) {
            countDownTimer = new Timer();
        }
        // Delay 0 and period 1000 ms: the first tick runs at once, so the first value shown is one
        // second below midTime.
        countDownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                midTime--;
                long day = midTime / 24 / 60 / 60;
                long hour = midTime / 60 / 60 % 24;
                long min = midTime / 60 % 60;
                long second = midTime % 60;

                String text = "仅剩" + day + "天  " + String.format("%02d", hour) + ":" + String.format("%02d", min) + ":" + String.format("%02d", second);

                // The task stops once midTime drops below zero, so 0 is still shown as 00:00:00.
                // If endTime is already past, the first tick shows "活动结束".
                if (midTime < 0) {      //  倒计时结束
                    // Only this task stops: the field may already hold a newer countdown's timer.
                    cancel();
                    text = "活动结束";
                }

                // The timer thread may not touch views, so the text is handed to the UI thread.
                showRemainingTimeOnUiThread(text);
            }
        }, 0, 1000);
    }

    private void showRemainingTimeOnUiThread(final String text) {
        // Posts through the activity held by AppInfo, not through this fragment's getActivity().
        AppInfo.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvRemainingTime.setText("活动剩余时间: " + text);
            }
        });
    }

    /**
     * 时间字符串转换为毫秒时间戳
     * @param endTime 结束时间，格式为 yyyy-MM-dd HH:mm:ss
     * @return 毫秒时间戳，解析失败时为0
     */
    public long getTimeMillis(String endTime) {
        // Returns milliseconds, unlike the seconds held in endTime; 0 if the text does not match
        // yyyy-MM-dd HH:mm:ss.
        long res = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(endTime);
            res = date.getTime();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return res;
    }

    @Override
    public void onDestroyFragment() {
        super.onDestroyFragment();
        // Stops the ticks so no more updates are posted after the fragment is destroyed.
        closeTimer();
    }

    /**
     * Can be called repeatedly: once the field is null it does nothing, and a later countDownView
     * then makes a new Timer.
     */
    private void closeTimer() {
        if (countDownTimer != null) {
            countDownTimer.purge();
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
