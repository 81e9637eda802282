/*
 * Exercises the float ball and the account center it opens, from a logged-in example game under
 * Robolectric. The ball is found among the views held by the game's window manager. Tapping it
 * shows a RecyclerView menu whose labels pick a tab; the activity that tap starts is built by hand
 * with Robolectric and returned as a controller, so tests can drive its lifecycle. Views are
 * looked up by resource name through ResourceUtil.getId, and dialogs are taken from ShadowDialog's
 * record of shown dialogs. Server effects are checked by comparing server.received(path) counts
 * taken before and after an action.
 */
package com.obtazo.sdk.user;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtazo.sdk.W43TestCase;
import com.obtazo.sdk.sdk_core.genneral.utils.DisplayUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.module.W43SDK;
import com.obtazo.sdk.sdk_core.module.constant.W43Constant;
import com.obtazo.sdk.sdk_core.module.inner.info.LoginControlInfo;
import com.obtazo.sdk.sdk_core.module.ui.floatveiw.FloatMenuView;
import com.obtazo.sdk.sdk_core.module.ui.login.view.dialog.W43UserDialog;
import com.obtazo.sdk.sdk_core.module.ui.user.view.activity.W43AccountCenterActivity;
import com.obtazo.sdk.sdk_core.module.ui.user.view.dialog.W43WithdrawCashDialog;
import com.obtazo.sdk.sdk_core.module.ui.user.view.dialog.W43_ServiceOnLineDialog;
import com.obtazo.sdk.sdk_core.module.ui.user.view.fragment.W43ShareFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserCenterTest extends W43TestCase {

    @Test
    public void floatBallShowsOpensItsMenuHidesAndSnapsToAnEdge() {
        loggedIn();
        FloatMenuView ball = ball();
        // At first the ball is visible, its menu is hidden and it sits at x 0.
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertEquals(View.GONE, ball.menuView().getVisibility());
        assertEquals(0, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);

        ball.BallView().performClick();
        later(100);
        // The menu lists its four items in this order.
        assertEquals(Arrays.asList("账号", "礼包", "客服", "红包"), menu(ball));

        drag(ball, 250); // a drag closes the open menu, and one tap opens it again
        // Released at 250, the ball snaps to x equal to the screen width; released at 40 further
        // down, it snaps back to 0.
        assertEquals(DisplayUtil.getScreenWidthAndHeight()[0], ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
        assertEquals(View.GONE, ball.menuView().getVisibility());
        ball.BallView().performClick();
        assertEquals(View.VISIBLE, ball.menuView().getVisibility());
        ball.BallView().performClick();
        assertEquals(View.GONE, ball.menuView().getVisibility());
        drag(ball, 40);
        assertEquals(0, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);

        // Hiding the float, showing it from the game's button and logging out each set the ball's
        // visibility.
        W43SDK.getInstance().hideFloat();
        assertEquals(View.GONE, ball.getVisibility());
        pastTapGuard();
        click("showFloat");
        assertEquals(View.VISIBLE, ball.getVisibility());
        click("doLogout");
        assertEquals(View.GONE, ball.getVisibility());
    }

    @Test
    public void accountTabShowsTheStatesAndSwitchesTheAccount() {
        String user = loggedIn();
        ActivityController<W43AccountCenterActivity> center = openTab("账号");
        ListView lv = find(center.get().getWindow().getDecorView(), "w43_lv");
        // Row 0 shows the username; rows 2 and 3 show an unset state with an action label beside
        // it.
        assertEquals(user, text(lv.getChildAt(0), "w43_tv_content"));
        assertEquals("未绑定手机 手机绑定", text(lv.getChildAt(2), "w43_tv_content") + " " + text(lv.getChildAt(2), "w43_tv_switch"));
        assertEquals("未实名认证 实名认证", text(lv.getChildAt(3), "w43_tv_content") + " " + text(lv.getChildAt(3), "w43_tv_switch"));
        // The page's view is built again, as when it comes back from the back stack.
        FragmentManager pages = center.get().getSupportFragmentManager();
        Fragment page = pages.findFragmentById(ResourceUtil.getId(app, "w43_fl_content"));
        // commitNow runs each transaction at once, so the view is destroyed and rebuilt before the
        // list is looked up again.
        pages.beginTransaction().detach(page).commitNow();
        pages.beginTransaction().attach(page).commitNow();
        later(100);
        ListView rebuilt = find(center.get().getWindow().getDecorView(), "w43_lv");
        assertEquals(user, text(rebuilt.getChildAt(0), "w43_tv_content"));
        // The first account center is torn down before the second one opens.
        center.pause().stop().destroy();

        // What the binding and real-name dialogs set on success; the account tab opens a second time.
        LoginControlInfo.getInstance().setBind_phone(true);
        LoginControlInfo.getInstance().setIdentity(true);
        center = openTab("账号");
        lv = find(center.get().getWindow().getDecorView(), "w43_lv");
        // With both flags set, row 2 reads as bound and row 3 hides its action.
        assertEquals("已绑定", text(lv.getChildAt(2), "w43_tv_content"));
        assertEquals(View.GONE, find(lv.getChildAt(3), "w43_tv_switch").getVisibility());

        // Row 0's switch logs out, reports a switch with code 200 and finishes the account center.
        find(lv.getChildAt(0), "w43_tv_switch").performClick();
        assertTrue(shown(), shown().contains("onLogoutResult: 200"));
        assertTrue(shown(), shown().contains("onSwitchLoginResult: 200 切换成功"));
        assertTrue(center.get().isFinishing());
    }

    @Test
    public void switchAccountWithoutASwitchListenerOpensTheLoginDialog() {
        loggedIn();
        // Without a switch listener, the same click still logs out but reports no switch, and it
        // opens W43UserDialog instead.
        W43SDK.getInstance().setSwitchLoginListener(null);
        ActivityController<W43AccountCenterActivity> center = openTab("账号");
        pastTapGuard();
        find(((ListView) find(center.get().getWindow().getDecorView(), "w43_lv")).getChildAt(0), "w43_tv_switch").performClick();
        assertTrue(shown(), shown().contains("onLogoutResult: 200"));
        assertFalse(shown(), shown().contains("onSwitchLoginResult"));
        shownDialog(W43UserDialog.class);
        assertTrue(center.get().isFinishing());
    }

    @Test
    public void giftBagTabListsAndClaimsAGift() {
        loggedIn();
        ListView lv = find(openTab("礼包").get().getWindow().getDecorView(), "w43_lv");
        waitFor("gift bags", () -> lv.getCount() == 2); // the hidden one is not listed
        later(100);
        assertEquals("新手礼包", text(lv.getChildAt(0), "w43_tv_gift_bag_name"));
        // Tapping a gift's state claims it; the code placed on the clipboard is the one the row
        // then shows.
        find(lv.getChildAt(0), "w43_tv_gift_bag_state").performClick();
        waitFor("gift code", () -> "已领取".equals(text(lv.getChildAt(0), "w43_tv_gift_bag_state")));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String sn = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals("礼包码: " + sn, text(lv.getChildAt(0), "w43_tv_gift_bag_sn"));

        int sent = server.received("gift-bag/finish").size();
        // A second tap on a claimed gift sends no new gift-bag/finish request.
        find(lv.getChildAt(0), "w43_tv_gift_bag_state").performClick();
        later(100);
        assertEquals(sent, server.received("gift-bag/finish").size());

        // The claimed row, reused for a gift still to claim, looks claimable again.
        View reused = lv.getAdapter().getView(1, lv.getChildAt(0), lv);
        assertEquals(Color.WHITE, ((TextView) find(reused, "w43_tv_gift_bag_state")).getCurrentTextColor());
    }

    @Test
    public void redPacketTabClaimsAndWithdraws() {
        String user = loggedIn();
        int roles = server.received("role/auth").size();
        click("subUserInfo"); // role level 12: the level 1 and 10 packets are claimable, not the level 30 one
        // Waits until the role report has reached the server before the tab opens.
        waitFor("role", () -> server.received("role/auth").size() > roles);
        ActivityController<W43AccountCenterActivity> center = openTab("红包");
        View page = center.get().getWindow().getDecorView();
        ListView lv = find(page, "w43_lv");
        waitFor("red packets", () -> lv.getCount() == 4);
        TextView timeLeft = find(page, "w43_tv_remaining_time");
        // The countdown text has to be filled in before the page is read.
        waitFor("countdown", () -> timeLeft.getText().toString().startsWith("活动剩余时间: 仅剩6天"));
        later(100);
        assertEquals("欢迎您， " + user, text(page, "w43_tv_role_name"));
        assertEquals("游戏等级: 12", text(page, "w43_tv_game_grade"));
        assertEquals("我的钱包: 0元", text(page, "w43_tv_my_balance"));
        assertEquals("抢红包", text(lv.getChildAt(1), "w43_tv_red_bag_state"));

        // Claiming row 1 raises the balance from 0 to 1.
        find(lv.getChildAt(1), "w43_tv_red_bag_state").performClick();
        waitFor("claimed", () -> text(page, "w43_tv_my_balance").equals("我的钱包: 1元"));
        later(100);
        assertEquals("已领取", text(lv.getChildAt(1), "w43_tv_red_bag_state"));
        // Selecting position 3 brings the level 30 packet into view as the last child, marked as
        // not reached.
        lv.setSelection(3);
        later(100);
        assertEquals("未达成", text(lv.getChildAt(lv.getChildCount() - 1), "w43_tv_red_bag_state"));

        find(page, "w43_tv_withdraw_cash").performClick();
        Dialog dialog = shownDialog(W43WithdrawCashDialog.class);
        GridView amounts = find(dialog.getWindow().getDecorView(), "w43_gv_money");
        waitFor("amounts", () -> amounts.getCount() == 3);
        // With a balance of 1, the second amount is disabled.
        assertFalse(amounts.getAdapter().isEnabled(1)); // 5 is more than the balance
        // Confirming with no amount chosen gives only a toast.
        find(dialog.getWindow().getDecorView(), "w43_tv_confirm").performClick();
        assertEquals("请选择提现金额！", ShadowToast.getTextOfLatestToast());

        int displays = server.received("red-bag/display").size();
        // Choosing amount 0, then confirming, posts money 1; the list reloads, the balance drops
        // to 0 and the dialog is dismissed.
        amounts.performItemClick(null, 0, 0);
        find(dialog.getWindow().getDecorView(), "w43_tv_confirm").performClick();
        waitFor("reload", () -> server.received("red-bag/display").size() > displays);
        waitFor("balance", () -> text(page, "w43_tv_my_balance").equals("我的钱包: 0元"));
        List<Map<String, String>> cash = server.received("red-bag/cash:POST");
        assertEquals("1", cash.get(cash.size() - 1).get("money"));
        assertFalse(dialog.isShowing());

        // Closing the account center stops the countdown.
        find(page, "w43_ll_title_right").performClick();
        // The activity is destroyed after its close button has been tapped.
        center.pause().stop().destroy();
        String left = timeLeft.getText().toString();
        pastTapGuard(); // a second of real time, a tick of the countdown's timer
        later(10);
        assertEquals(left, timeLeft.getText().toString());
    }

    @Test
    public void serviceTabOpensOnlineServiceQqAndPhoneAndSavesAScreenshot() {
        loggedIn();
        ActivityController<W43AccountCenterActivity> center = openTab("客服");
        GridView grid = find(center.get().getWindow().getDecorView(), "w43_gv");
        // The service page lists five entries.
        assertEquals(5, grid.getCount());

        // Entry 0 opens the online service dialog, whose web view loads the chat URL.
        grid.performItemClick(null, 0, 0);
        Dialog online = shownDialog(W43_ServiceOnLineDialog.class);
        assertEquals("https://wpa.example/chat?_type=wpa&qidian=true",
                shadowOf((android.webkit.WebView) find(online.getWindow().getDecorView(), "w43_webview")).getLastLoadedUrl());
        online.dismiss();

        android.content.pm.PackageInfo qq = new android.content.pm.PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing this package makes the chat app present, so entry 1's confirm button starts
        // an activity with the chat URI.
        shadowOf(app.getPackageManager()).installPackage(qq);
        grid.performItemClick(null, 1, 1);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "w43_right").performClick();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345", shadowOf(center.get()).getNextStartedActivity().getDataString());

        // Entry 2's dialog shows the number as its title, and its confirm button starts
        // ACTION_DIAL with that number.
        grid.performItemClick(null, 2, 2);
        View phone = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("tel:4000000000", text(phone, "w43_tv_title"));
        find(phone, "w43_right").performClick();
        Intent dial = shadowOf(center.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:4000000000", dial.getAction() + " " + dial.getDataString());

        // The gallery entry the screenshot is written to (MediaStore's first insert).
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // Writes to this content URI land in the byte stream, so the saved image can be checked.
        shadowOf(game.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), image);
        // Entry 3 finishes the center, saves the screenshot and reports success with a toast.
        grid.performItemClick(null, 3, 3);
        assertTrue(center.get().isFinishing());
        assertEquals("截图成功!", ShadowToast.getTextOfLatestToast());
        // A JPEG stream starts with 0xFF, the first byte of its start-of-image marker.
        assertEquals((byte) 0xFF, image.toByteArray()[0]); // a JPEG
    }

    @Test
    public void shareTabOpens() {
        loggedIn();
        // The tab is chosen by the "pos" extra, so the activity is built directly without the
        // ball.
        Intent intent = new Intent(game, W43AccountCenterActivity.class).putExtra("pos", W43Constant.ROUND_SHARE);
        W43AccountCenterActivity center = Robolectric.buildActivity(W43AccountCenterActivity.class, intent).setup().get();
        // The content frame holds W43ShareFragment, and the page title is set to match.
        assertTrue(center.getSupportFragmentManager().findFragmentById(ResourceUtil.getId(app, "w43_fl_content")) instanceof W43ShareFragment);
        assertEquals("分享", text(center.getWindow().getDecorView(), "w43_tv_title"));
    }

    /** Taps the float ball, then the menu item with this label, and opens the account center it starts. */
    private ActivityController<W43AccountCenterActivity> openTab(String label) {
        FloatMenuView ball = ball();
        // The ball is tapped first so the menu's children exist to be searched.
        ball.BallView().performClick();
        later(100);
        RecyclerView rv = ball.menuView();
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (label.equals(text(rv.getChildAt(i), "w43_tv_float"))) {
                rv.getChildAt(i).performClick();
                // Robolectric only records the started intent, so the activity is built and set up
                // from it by hand.
                Intent intent = shadowOf(game).getNextStartedActivity();
                ActivityController<W43AccountCenterActivity> center = Robolectric.buildActivity(W43AccountCenterActivity.class, intent).setup();
                later(100);
                return center;
            }
        }
        // The failure lists the labels the menu does have.
        throw new AssertionError(label + " is not in " + menu(ball));
    }

    /**
     * Returns the first dialog of the type that is still showing, in the order dialogs were shown;
     * dismissed ones are skipped, unlike PayTest.shown.
     */
    private Dialog shownDialog(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private FloatMenuView ball() {
        // The shadow of the game's window manager lists the views added to it; the first
        // FloatMenuView among them is the ball.
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view instanceof FloatMenuView) {
                return (FloatMenuView) view;
            }
        }
        throw new AssertionError("no float ball");
    }

    private List<String> menu(FloatMenuView ball) {
        // Reads the labels of the menu's current children, in order.
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < ball.menuView().getChildCount(); i++) {
            labels.add(text(ball.menuView().getChildAt(i), "w43_tv_float"));
        }
        return labels;
    }

    /** Presses the ball, moves it to x, releases it and lets the snap run. */
    private void drag(FloatMenuView ball, float x) {
        View view = ball.BallView();
        // Down at (10, 10), move to (x, 100) at 50 ms and up at 100 ms; the last argument is the
        // meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, 100, 0));
        later(300);
    }

    /** Clicks the example game's button with this label. */
    private void click(String label) {
        List<View> views = new ArrayList<>(Arrays.asList(game.getWindow().getDecorView()));
        while (!views.isEmpty()) {
            View view = views.remove(0);
            if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
                view.performClick();
                return;
            }
            if (view instanceof ViewGroup) {
                // Children are queued after the views already waiting, so shallower buttons match
                // first.
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views.add(((ViewGroup) view).getChildAt(i));
            }
        }
        throw new AssertionError("no button " + label);
    }

    private <T extends View> T find(View root, String name) {
        // Returns null when no such view exists; a wrong T makes the call site's cast throw.
        return root.findViewById(ResourceUtil.getId(app, name));
    }

    private String text(View root, String name) {
        // The named view must be a TextView, or the cast throws.
        return ((TextView) find(root, name)).getText().toString();
    }
}
