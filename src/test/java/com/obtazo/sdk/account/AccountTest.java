/*
 * Drives the account flows through the SDK's real screens. A test opens the account centre on its
 * account tab and taps a row by its visible text. It then types into CustomEditText fields found
 * by resource name and taps buttons. It checks toasts, dialog state, and the requests and captchas
 * the server recorded. Each tap idles the main looper so that work posted by click handlers runs.
 * Server replies are awaited with waitFor, and request counts taken before a tap show that a local
 * check sent nothing.
 */
package com.obtazo.sdk.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtazo.sdk.W43TestCase;
import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.sp.SpHelperUtil;
import com.obtazo.sdk.sdk_core.genneral.view.CustomEditText;
import com.obtazo.sdk.sdk_core.module.constant.W43Constant;
import com.obtazo.sdk.sdk_core.module.inner.ServerApi;
import com.obtazo.sdk.sdk_core.module.inner.info.LoginControlInfo;
import com.obtazo.sdk.sdk_core.module.ui.binding.model.W43BindingPhoneModel;
import com.obtazo.sdk.sdk_core.module.ui.login.model.W43LoginModel;
import com.obtazo.sdk.sdk_core.module.ui.login.model.W43SendCaptchaModel;
import com.obtazo.sdk.sdk_core.module.ui.login.view.dialog.W43UserDialog;
import com.obtazo.sdk.sdk_core.module.ui.user.view.activity.W43AccountCenterActivity;
import com.obtazo.sdk.sdk_core.module.ui.user.view.activity.W43ForgotPwdActivity;
import com.obtazo.sdk.sdk_core.module.ui.user.view.fragment.W43ForgotPwdFragment1;
import com.obtazo.sdk.sdk_core.module.ui.user.view.fragment.W43ForgotPwdFragment3;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change password, bind phone and real-name verification from the account tab; forgot password from the login dialog. */
public class AccountTest extends W43TestCase {

    @Test
    public void changePassword() throws Exception {
        String user = loggedIn();
        Dialog dialog = fromAccountTab("修改密码");
        View root = dialog.getWindow().getDecorView();
        // Counted first, so that a mismatch caught locally can be shown to send no request.
        int sent = server.received("user/modify-password").size();
        fill(root, "w43_et_old_pwd", PASSWORD, "w43_et_new_pwd", "newpass1", "w43_et_verifi_pwd", "newpass2");
        tap(root, "w43_tv_confirm");
        // New and verify differ ("newpass1" against "newpass2"), so the dialog stops before
        // calling the server.
        assertEquals("输入的新密码不一致！", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.received("user/modify-password").size());

        // The new field keeps "newpass1" from the first fill, so all three fields now agree but
        // the old password is wrong, and the server refuses.
        fill(root, "w43_et_old_pwd", "wrong00", "w43_et_verifi_pwd", "newpass1");
        tap(root, "w43_tv_confirm");
        waitFor("refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A server refusal leaves the dialog open for another try.
        assertTrue(dialog.isShowing());

        fill(root, "w43_et_old_pwd", PASSWORD);
        tap(root, "w43_tv_confirm");
        waitFor("change", () -> !dialog.isShowing());
        // After success the saved account list holds the user with the new password in its first
        // entry.
        JSONObject saved = SpHelperUtil.obtainAcctPwd().getJSONObject(0);
        assertEquals(user + " newpass1", saved.getString("account") + " " + saved.getString("password"));
        // The one-element array is a holder that the lambda can write.
        int[] code = {0};
        // A fresh login with the new password must reach state 200, proving the server stored it.
        new W43LoginModel().mRoutineLogin(user, "newpass1", (state, msg, info) -> code[0] = state);
        waitFor("login with the new password", () -> code[0] == 200);
    }

    @Test
    public void bindPhone() {
        loggedIn();
        Dialog dialog = fromAccountTab("手机绑定");
        View root = dialog.getWindow().getDecorView();
        String phone = newPhone();
        fill(root, "w43_et_phone", phone);
        // The get-code button lives inside the phone CustomEditText, so the search starts from
        // that view.
        tap(view(root, "w43_et_phone"), "w43_tv_btn");
        // The server records each captcha it sends by phone and purpose, which lets the test type
        // the real code.
        waitFor("captcha", () -> server.captcha(phone, "binding") != null);
        fill(root, "w43_et_send_code", server.captcha(phone, "binding"));
        tap(root, "w43_tv_confirm");
        waitFor("binding", () -> !dialog.isShowing());
        // Binding closes the dialog and starts the account centre again. That intent is opened and
        // its visible texts are gathered, so the row must read 已绑定 and its 手机绑定 button must be
        // gone.
        String tab = texts(open(shadowOf(game).getNextStartedActivity()).get().getWindow().getDecorView());
        assertTrue(tab, tab.contains("已绑定") && !tab.contains("手机绑定"));
    }

    @Test
    public void realNameVerification() {
        loggedIn();
        Dialog dialog = fromAccountTab("实名认证");
        View root = dialog.getWindow().getDecorView();
        int sent = server.received("user/identity").size();
        fill(root, "w43_et_real_name", "张三", "w43_et_identity_card", "12345");
        tap(root, "w43_tv_confirm");
        // Five digits fail the local ID check, so no request leaves.
        assertEquals("请输入正确的身份证号！", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.received("user/identity").size());
        fill(root, "w43_et_identity_card", "23456789"); // a Taiwan permit number goes to the server
        tap(root, "w43_tv_confirm");
        // Only a new request is awaited here; the dialog stays open while the server answers.
        waitFor("sent", () -> server.received("user/identity").size() == sent + 1);

        // An 18-character number ending in X, which the server accepts.
        fill(root, "w43_et_identity_card", "11010519491231002X");
        tap(root, "w43_tv_confirm");
        waitFor("verified", () -> !dialog.isShowing());
        // The tab is rebuilt from a fresh intent, so it reads the verified state rather than a
        // leftover screen.
        String tab = texts(open(accountTab()).get().getWindow().getDecorView());
        assertTrue(tab, tab.contains("已实名") && !tab.contains("实名认证"));
        int shown = ShadowDialog.getShownDialogs().size();
        // Once the account is verified, a real-name check for the account shows no new dialog.
        ServerApi.getInstance().doRealNameAuth(game, W43Constant.REALNAME_ACCOUNT);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void forgotPassword() {
        String user = loggedIn();
        // The account needs a bound phone, or step 1 stops with 该账号未绑定手机.
        String phone = boundPhone();
        button("doLogout");
        // Logout and login are tapped in quick succession, so the one-second tap guard must lapse
        // first.
        pastTapGuard();
        button("doLogin");
        Dialog login = ShadowDialog.getLatestDialog();
        tapText(login.getWindow().getDecorView(), "忘记密码");

        // Builds the forgot-password activity from the intent the login dialog started.
        W43ForgotPwdActivity forgot = Robolectric.buildActivity(W43ForgotPwdActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // newInstance is called again and again below and must return the same fragment the
        // activity added; newProcess clears it between tests.
        View step1 = W43ForgotPwdFragment1.newInstance().getView();
        assertTrue(W43ForgotPwdFragment1.newInstance().isVisible() && W43ForgotPwdFragment3.newInstance().isHidden());
        fill(step1, "w43_et_account", user);
        tap(step1, "w43_tv_confirm");
        // Step 3 follows step 1 directly here. Its view already exists while the fragment is
        // hidden, so it can be taken before the switch.
        View step3 = W43ForgotPwdFragment3.newInstance().getView();
        waitFor("step 3", () -> W43ForgotPwdFragment3.newInstance().isVisible());
        assertFalse(W43ForgotPwdFragment1.newInstance().isVisible());
        String hint = ((TextView) view(step3, "w43_tv_hint1")).getText().toString();
        // Only the middle four digits are masked: 13912345678 shows as 139****5678.
        assertTrue(hint, hint.contains(phone.substring(0, 3) + "****" + phone.substring(7)));

        // The forget captcha was sent by step 1, so it is already recorded when step 3 shows.
        fill(step3, "w43_et_send_code", server.captcha(phone, "forget"), "w43_et_new_pwd", "reset123", "w43_et_verifi_pwd", "reset123");
        // Without this pause the confirm tap falls within a second of step 1's and is ignored.
        pastTapGuard();
        tap(step3, "w43_tv_confirm");
        // A successful reset finishes the activity.
        waitFor("reset", () -> forgot.isFinishing());
        // The game learns of the reset as a logout with code 200.
        assertTrue(shown(), shown().endsWith("onLogoutResult: 200 重置密码成功\n"));
        View again = null;
        // Keeps the last showing login dialog that is not the one opened before the reset.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            again = d instanceof W43UserDialog && d != login && d.isShowing() ? d.getWindow().getDecorView() : again;
        }
        // Copied into a final local so the lambda can use it.
        View quick = again;
        assertTrue("login dialog", quick != null);
        waitFor("quick login", () -> texts(quick).contains("欢迎您，" + user));
        // Advances the clock so the delayed quick login runs and reports the login with the
        // current token.
        later(2000);
        assertTrue(shown(), shown().endsWith("onLoginResult: 200 登录成功 " + user + " " + LoginControlInfo.getInstance().getToken() + "\n"));
    }

    @Test
    public void backFromEachDialogReopensTheAccountTab() {
        loggedIn();
        for (String row : new String[]{"修改密码", "手机绑定", "实名认证"}) {
            Dialog dialog = fromAccountTab(row);
            // Back on each row's dialog must close it and start the account centre on pos 0.
            dialog.onBackPressed();
            Intent next = shadowOf(game).getNextStartedActivity();
            assertFalse(row, dialog.isShowing());
            // Compares class and pos as one string, so a failure shows both; the row text names
            // which dialog failed.
            assertEquals(row, W43AccountCenterActivity.class.getName() + " 0", next.getComponent().getClassName() + " " + next.getIntExtra("pos", -1));
        }
    }

    @Test
    public void bindPhoneRefusals() {
        loggedIn();
        // The first account binds a phone, and the second account then tries the same number.
        String taken = boundPhone();
        String user = loggedIn();
        // The results text already holds the first login's line, so loggedIn returned at once.
        // Here the test waits until the second account is the current user.
        waitFor("second account", () -> user.equals(LoginControlInfo.getInstance().getUsername()));
        Dialog dialog = fromAccountTab("手机绑定");
        View root = dialog.getWindow().getDecorView();
        TextView getCode = view(view(root, "w43_et_phone"), "w43_tv_btn");
        int sent = server.received("phone/verify").size();
        // "12345" fails the local phone check, so no phone/verify request is sent.
        fill(root, "w43_et_phone", "12345");
        tap(view(root, "w43_et_phone"), "w43_tv_btn");
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.received("phone/verify").size());

        fill(root, "w43_et_phone", taken);
        tap(view(root, "w43_et_phone"), "w43_tv_btn");
        waitFor("refusal", () -> "该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()));
        // A server refusal leaves the button enabled with its first label, so no countdown
        // started.
        assertTrue(getCode.isEnabled() && getCode.getText().toString().equals("发送验证码"));

        // The phone field still holds the taken number; the wrong code is refused by the server
        // and the bind flag stays false.
        fill(root, "w43_et_send_code", "abc");
        tap(root, "w43_tv_confirm");
        waitFor("wrong code", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing() && !LoginControlInfo.getInstance().isBind_phone());
    }

    @Test
    public void forgotPasswordRefusals() {
        String user = loggedIn();
        // Built directly, without the login dialog; step 1 shows first.
        ActivityController<W43ForgotPwdActivity> forgot = Robolectric.buildActivity(W43ForgotPwdActivity.class).setup();
        View step1 = W43ForgotPwdFragment1.newInstance().getView();
        int sent = server.received("phone/forget").size();
        // With an empty account field, the local check refuses before any request.
        tap(step1, "w43_tv_confirm");
        assertEquals("请输入用户名！", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.received("phone/forget").size());
        fill(step1, "w43_et_account", "nobody00");
        tap(step1, "w43_tv_confirm");
        waitFor("unknown", () -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
        fill(step1, "w43_et_account", user);
        tap(step1, "w43_tv_confirm");
        waitFor("no phone", () -> "该账号未绑定手机".equals(ShadowToast.getTextOfLatestToast()));
        // The refusals keep the flow on step 1.
        assertTrue(W43ForgotPwdFragment1.newInstance().isVisible());

        // After binding, the same account text passes on confirm and step 3 opens.
        boundPhone();
        tap(step1, "w43_tv_confirm");
        waitFor("step 3", () -> W43ForgotPwdFragment3.newInstance().isVisible());
        View step3 = W43ForgotPwdFragment3.newInstance().getView();
        // Counted again, so the mismatch check below is measured from this point.
        sent = server.received("phone/forget").size();
        // reset123 against reset124 is caught locally, before the wrong code "abc" is sent.
        fill(step3, "w43_et_send_code", "abc", "w43_et_new_pwd", "reset123", "w43_et_verifi_pwd", "reset124");
        tap(step3, "w43_tv_confirm");
        assertEquals("输入的新密码不一致！", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.received("phone/forget").size());
        fill(step3, "w43_et_verifi_pwd", "reset123");
        tap(step3, "w43_tv_confirm");
        waitFor("wrong code", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code keeps the activity open.
        assertFalse(forgot.get().isFinishing());

        // The title's left button closes the whole flow.
        tap(forgot.get().getWindow().getDecorView(), "w43_ll_title_left");
        assertTrue(forgot.get().isFinishing());
        // After a full teardown, a new activity starts again from step 1 with step 3 hidden.
        forgot.pause().stop().destroy();
        Robolectric.buildActivity(W43ForgotPwdActivity.class).setup();
        assertTrue(W43ForgotPwdFragment1.newInstance().isVisible() && W43ForgotPwdFragment3.newInstance().isHidden());
    }

    /** Binds a new phone to the logged-in account through the SDK's models. */
    private String boundPhone() {
        // Sends a binding captcha and binds with the code the server recorded. It returns only
        // after the server answers 200, so later lookups see the phone.
        String phone = newPhone();
        new W43SendCaptchaModel().mSendCaptcha(phone, "binding", (state, msg) -> { });
        waitFor("captcha", () -> server.captcha(phone, "binding") != null);
        int[] bound = {0};
        new W43BindingPhoneModel().mMobileBind(phone, server.captcha(phone, "binding"), (state, msg) -> bound[0] = state);
        waitFor("bound", () -> bound[0] == 200);
        return phone;
    }

    /** Opens the account centre on its account tab, as the float ball's menu does. */
    private Intent accountTab() {
        return new Intent(game, W43AccountCenterActivity.class).putExtra("pos", W43Constant.ROUND_ACC);
    }

    private ActivityController<W43AccountCenterActivity> open(Intent intent) {
        // setup() runs the whole start, and idle then lets work posted during start finish before
        // any tap.
        ActivityController<W43AccountCenterActivity> tab = Robolectric.buildActivity(W43AccountCenterActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    /** Taps a row's button on the account tab; the tab closes and the row's dialog shows. */
    private Dialog fromAccountTab(String row) {
        ActivityController<W43AccountCenterActivity> tab = open(accountTab());
        // Tapping a row closes the tab and shows that row's dialog, which is the newest one shown.
        tapText(tab.get().getWindow().getDecorView(), row);
        assertTrue(tab.get().isFinishing());
        // The controller is driven to destroy so the closed tab ends its lifecycle before the
        // dialog is used.
        tab.pause().stop().destroy();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private String newPhone() {
        // For a non-negative nanoTime, eight zero-padded digits give an 11-digit number, e.g.
        // 13900012345, different from call to call.
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    private void button(String label) {
        tapText(game.getWindow().getDecorView(), label);
    }

    private <T extends View> T view(View root, String id) {
        // The result is cast to the caller's type unchecked, so a wrong type throws
        // ClassCastException where it is used.
        return root.findViewById(ResourceUtil.getId(app, id));
    }

    /** Types into CustomEditTexts: id, text, id, text … */
    private void fill(View root, String... idsAndTexts) {
        // Arguments come in id/text pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last id.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((CustomEditText) view(root, idsAndTexts[i])).setContent(idsAndTexts[i + 1]);
        }
    }

    private void tap(View root, String id) {
        // performClick returns true only when a click listener ran, so a dead button fails the
        // test here.
        assertTrue(id, view(root, id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapText(View root, String text) {
        View found = find(root, text);
        assertTrue(text, found != null && found.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        // Depth-first search; only a shown TextView with exactly this text matches, so hidden rows
        // and partial text are skipped.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Joins every shown text in depth-first order, each followed by '|', e.g. "账号|已绑定|".
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView && v.isShown()) {
            sb.append(((TextView) v).getText()).append('|');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
