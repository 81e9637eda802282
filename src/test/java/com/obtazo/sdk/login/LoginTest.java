/*
 * Drives the SDK's login dialog through the example game's buttons and checks what each path sends
 * to the server, reports to the game and saves on the device. tap clicks a game button past the
 * tap guard and then keeps the dialog that ViewStackManager holds. view, id, row and popup look up
 * views by resource name, and view reads that kept dialog, so tap must come before any view
 * lookup. Most checks count login results in the game's shown text, or requests the server
 * received, taking the count before the action so only the new ones are compared.
 */
package com.obtazo.sdk.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obtazo.sdk.W43TestCase;
import com.obtazo.sdk.sdk_core.genneral.http.retrofit.HttpConstant;
import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.sp.SpHelperUtil;
import com.obtazo.sdk.sdk_core.genneral.view.CustomEditText;
import com.obtazo.sdk.sdk_core.module.inner.ServerApi;
import com.obtazo.sdk.sdk_core.module.inner.info.LoginControlInfo;
import com.obtazo.sdk.sdk_core.module.ui.login.model.W43RegisterModel;
import com.obtazo.sdk.sdk_core.module.ui.login.view.ViewStackManager;
import com.obtazo.sdk.sdk_core.module.ui.login.view.dialog.SaveUpAcctDialog;
import com.obtazo.sdk.sdk_core.module.ui.login.view.dialog.W43UserAgreeDialog;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login dialog's jobs, each started from the example game's buttons. */
public class LoginTest extends W43TestCase {
    private static final String PHONE = "13800138000";
    /**
     * The SDK's current login dialog, refreshed by tap; when a tap opens none, the one from the
     * last tap is kept.
     */
    private Dialog dialog;

    @Test
    public void quickLoginOfTheSavedAccount() {
        // The second account is the one the quick login offers.
        String user = twoAccounts()[1];
        int sent = server.received("user/login").size();
        // The quick login needs no tap on confirm: the greeting and a login request follow from
        // the button alone.
        tap("doLogin");
        TextView greeting = view("w43_tv_fast_user_name");
        waitFor("greeting", () -> greeting.getText().toString().equals("欢迎您，" + user));
        // Moves the clock two seconds before the checks that the dialog has closed.
        later(2000);
        assertEquals(sent + 1, server.received("user/login").size());
        // Two results come from twoAccounts, and the third comes from this quick login.
        assertEquals(3, count("onLoginResult: 200"));
        assertTrue(shown().contains("onLoginResult: 200 登录成功 " + user + " " + LoginControlInfo.getInstance().getToken()));
        assertFalse(dialog.isShowing());
        assertTrue(ServerApi.ISLOGIN);
    }

    @Test
    public void switchAccountDuringQuickLoginShowsTheAccountScreen() {
        String user = loggedIn();
        tap("doLogin");
        // Switching during the quick login lets the login reply arrive but keeps its result from
        // the game.
        view("w43_tv_fast_change_account").performClick();
        TextView greeting = view("w43_tv_fast_user_name");
        waitFor("login reply", () -> greeting.getText().toString().startsWith("欢迎您"));
        later(2000);
        // The single result is the one from loggedIn; the quick login's reply is never reported.
        assertEquals(1, count("onLoginResult"));
        assertAccountScreen(user);
    }

    @Test
    public void quickLoginWithAStalePasswordReportsAndShowsTheAccountScreen() {
        String user = loggedIn();
        // Overwrites the user's saved password, so the quick login sends one that the server
        // refuses.
        SpHelperUtil.saveAcctPwd(user, "stale99", false);
        tap("doLogin");
        // The refusal reaches the game with code 401 and no username or token.
        waitFor("refusal", () -> shown().contains("onLoginResult: 401 账号或密码错误 null null"));
        assertAccountScreen(user);
    }

    @Test
    public void accountAndPasswordLogin() {
        String user = loggedIn();
        // Logging out clears the quick login flag, so the next login shows the account screen
        // instead.
        tap("doLogout");
        tap("doLogin");
        CustomEditText pwd = view("w43_et_pwd");
        int sent = server.received("user/login").size();
        // An empty password is refused on the device: a toast appears and no login request is
        // sent.
        pwd.setContent("");
        view("w43_tv_confirm").performClick();
        // Lets posted work, such as the toast, run before the checks.
        later(0);
        assertEquals("请输入登录密码！", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.received("user/login").size());

        pwd.setContent("wrong99");
        view("w43_tv_confirm").performClick();
        // A wrong password is reported to the game and shown as a toast, and the dialog stays open
        // for another try.
        waitFor("refusal", () -> shown().contains("onLoginResult: 401 账号或密码错误"));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        pwd.setContent(PASSWORD);
        view("w43_tv_confirm").performClick();
        // The first 200 result came from loggedIn, so a count of two means this login was
        // reported.
        waitFor("login", () -> count("onLoginResult: 200") == 2);
        assertTrue(shown().contains("onLoginResult: 200 登录成功 " + user + " " + LoginControlInfo.getInstance().getToken()));
        assertFalse(dialog.isShowing());
        assertTrue(ServerApi.ISLOGIN);
    }

    @Test
    public void phoneAndCaptchaLogin() {
        startGame();
        tap("doLogin");
        // After this tab is chosen, the account field holds the get-code button, which is found
        // inside it below.
        view("w43_bottom_rbtn1").performClick();
        CustomEditText phone = view("w43_et_account");
        TextView getCode = phone.findViewById(id("w43_tv_btn"));
        phone.setContent(PHONE);
        // With the game closed on the server, the code request is refused. The button shows the
        // countdown at once, and then the refusal restores its label, enables it and shows a
        // toast.
        server.setGameOpen("1001", false);
        getCode.performClick();
        assertEquals("等待60s", getCode.getText().toString());
        // Waits until the button is enabled again, which happens when the refusal comes back.
        waitFor("refusal", getCode::isEnabled);
        server.setGameOpen("1001", true);
        assertEquals("发送验证码", getCode.getText().toString());
        assertEquals("游戏不存在或已关闭", ShadowToast.getTextOfLatestToast());

        getCode.performClick();
        assertEquals("等待60s", getCode.getText().toString());
        waitFor("captcha", () -> "获取验证码成功，请等待！".equals(ShadowToast.getTextOfLatestToast()));
        // The loading spinner's frames move the clock while the reply is awaited, so how many
        // ticks have run by now varies: only that the countdown goes on is checked.
        int left = seconds(getCode);
        later(1000);
        assertFalse(getCode.isEnabled());
        assertTrue(left + " then " + getCode.getText(), left < 60 && seconds(getCode) < left);
        ((CustomEditText) view("w43_et_pwd")).setContent(server.captcha(PHONE, "auth"));
        // The agreement box must be ticked before confirm sends the login.
        view("w43_tv_agree_select").performClick();
        view("w43_tv_confirm").performClick();
        waitFor("login", () -> shown().contains("onLoginResult: 200 登录成功 " + PHONE + " "));
        assertFalse(dialog.isShowing());
        // A phone login saves no account to the device history.
        assertEquals(0, SpHelperUtil.obtainAcctPwd().length());
    }

    @Test
    public void registerANewAccount() throws Exception {
        // Registers a stream for the first image URI in MediaStore, so the bytes of the saved
        // account picture land here.
        ByteArrayOutputStream screenshot = new ByteArrayOutputStream();
        shadowOf(app.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), screenshot);
        startGame();
        tap("doLogin");
        // The dialog opens with a generated account and password already filled in: two lowercase
        // letters then six digits, and six characters.
        String user = ((CustomEditText) view("w43_et_account")).getContent();
        String pwd = ((CustomEditText) view("w43_et_pwd")).getContent();
        assertTrue(user, user.matches("[a-z]{2}\\d{6}") && pwd.length() == 6);
        view("w43_tv_agree_select").performClick();
        view("w43_tv_confirm").performClick();
        // After the account is registered, a dialog shows the new account and password.
        waitFor("account dialog", () -> ShadowDialog.getLatestDialog() instanceof SaveUpAcctDialog);
        TextView tips = ShadowDialog.getLatestDialog().findViewById(id("w43_tv_tips_content"));
        assertEquals("您的账号为：" + user + "\n您的密码为：" + pwd, tips.getText().toString());
        // Two seconds on, the picture has been saved, the game has the registration's login result
        // and the dialog has closed.
        later(2000);
        assertEquals("账号已保存到手机", ShadowToast.getTextOfLatestToast());
        assertTrue(screenshot.size() > 0);
        assertTrue(shown().contains("onLoginResult: 200 注册成功！ " + user + " "));
        assertFalse(dialog.isShowing());
        // The new account is the first entry in the saved history.
        assertEquals(user, SpHelperUtil.obtainAcctPwd().getJSONObject(0).optString("account"));
    }

    @Test
    public void registerRefusalsReachOnlyThePlayer() {
        startGame();
        tap("doLogin");
        int sent = server.received("user/register").size();
        // Without the agreement ticked, confirm only shows a toast and sends nothing.
        view("w43_tv_confirm").performClick();
        later(0);
        assertEquals("请勾选用户注册协议！", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.received("user/register").size());

        view("w43_tv_agree_select").performClick();
        // A refusal from the server shows a toast and nothing more. The game sees no login result
        // and only its single init result, the dialog stays open and no account is saved.
        server.setGameOpen("1001", false);
        view("w43_tv_confirm").performClick();
        waitFor("refusal", () -> "游戏不存在或已关闭".equals(ShadowToast.getTextOfLatestToast()));
        server.setGameOpen("1001", true);
        assertEquals(1, count("onInitResult"));
        assertEquals(0, count("onLoginResult"));
        assertTrue(dialog.isShowing());
        assertEquals(0, SpHelperUtil.obtainAcctPwd().length());
    }

    @Test
    public void chooseAndDeleteSavedAccounts() throws Exception {
        String[] users = twoAccounts();
        tap("doLogout");
        tap("doLogin");
        CustomEditText account = view("w43_et_account");
        // The history popup lists the newest account first, so row 1 holds the first account.
        view("w43_et_history").performClick();
        // Clicking the row's text copies that account into the field and closes the popup.
        row(1, "w43_tv_text").performClick();
        assertEquals(users[0], account.getContent());
        assertFalse(popup().isShowing());

        view("w43_et_history").performClick();
        row(1, "w43_iv_del").performClick();
        // Confirming the delete removes row 1's account from the saved history and closes the
        // popup.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        later(0);
        JSONArray history = SpHelperUtil.obtainAcctPwd();
        assertEquals(1, history.length());
        assertEquals(users[1], history.getJSONObject(0).optString("account"));
        assertFalse(popup().isShowing());
    }

    @Test
    public void userAgreementOpensOnTheConfiguredPage() {
        startGame();
        tap("doLogin");
        view("w43_tv_agree").performClick();
        Dialog agree = ShadowDialog.getLatestDialog();
        assertTrue(agree instanceof W43UserAgreeDialog && agree.isShowing());
        WebView web = agree.findViewById(id("w43_webview"));
        // Checks the form of the configured URL, then that the dialog's WebView loaded it.
        assertTrue(HttpConstant.REGIST_AGREE_URL.endsWith("/agreement"));
        assertEquals(HttpConstant.REGIST_AGREE_URL, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void logoutClearsTheLoginAndItsQuickLoginFlag() throws Exception {
        String[] users = twoAccounts();
        tap("doLogout");
        assertTrue(shown().contains("onLogoutResult: 200 注销成功"));
        assertFalse(ServerApi.ISLOGIN);
        assertNull(LoginControlInfo.getInstance().getToken());
        JSONArray history = SpHelperUtil.obtainAcctPwd();
        // Every saved entry must have its quick login flag, stored as quik_login, turned off.
        for (int i = 0; i < history.length(); i++) {
            assertFalse(history.getJSONObject(i).optBoolean("quik_login"));
        }
        int sent = server.received("user/login").size();
        tap("doLogin");
        // No quick login starts, so no login request is sent and the account screen shows the
        // newest account.
        later(2000);
        assertEquals(sent, server.received("user/login").size());
        assertAccountScreen(users[1]);
    }

    /** The mix screen shows the account tab, filled with the newest saved account. */
    /** The register model's phone and quick kinds, which no screen of this build opens: what each sends and reports. */
    @Test
    public void phoneAndQuickRegistrationsSendTheirFieldsAndReportTheirKind() {
        startGame();
        List<String> kinds = new ArrayList<>();
        W43RegisterModel model = new W43RegisterModel();
        // The register model calls back with the kind of registration as its fourth argument,
        // which is collected here.
        model.mPhoneRegister(PHONE, "1234", (state, msg, info, type) -> kinds.add(type));
        waitFor("phone registration", () -> kinds.size() == 1);
        List<Map<String, String>> sent = server.received("user/register");
        // The phone registration sends the number as phone and the code as verify.
        assertEquals(PHONE + " 1234", sent.get(sent.size() - 1).get("phone") + " " + sent.get(sent.size() - 1).get("verify"));
        model.mQuickRegister((state, msg, info, type) -> kinds.add(type));
        waitFor("quick registration", () -> kinds.size() == 2);
        // Phone registration reports mobile, and quick registration reports quick, in call order.
        assertEquals("[mobile, quick]", kinds.toString());
    }

    /**
     * The account screen: fast login hidden, the mixed view shown, the second tab checked and the
     * account field holding the expected user.
     */
    private void assertAccountScreen(String user) {
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, view("w43_fast_login_view").getVisibility());
        assertEquals(View.VISIBLE, view("w43_login_mix_view").getVisibility());
        assertTrue(((RadioButton) view("w43_bottom_rbtn2")).isChecked());
        assertEquals(user, ((CustomEditText) view("w43_et_account")).getContent());
    }

    /** The seconds that a countdown label "等待Ns" shows. */
    private static int seconds(TextView label) {
        // Replaces the label's whole text with the digits it holds, so a label showing 57 seconds
        // gives 57; any other text fails to parse.
        return Integer.parseInt(label.getText().toString().replaceAll("等待(\\d+)s", "$1"));
    }

    /** Two accounts registered on this device; the second is the one logged in. */
    private String[] twoAccounts() {
        String first = loggedIn();
        String second = loggedIn();
        // Waits until both logins have reached the game before returning.
        waitFor("second account", () -> count("onLoginResult: 200") == 2);
        return new String[]{first, second};
    }

    /** Taps one of the example game's buttons, past the SDK's tap guard. */
    private void tap(String label) {
        pastTapGuard();
        ViewGroup root = (ViewGroup) game.results.getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            // Unlike GameCase.click, every button with this text is clicked, and a label with no
            // matching button clicks nothing.
            if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
                v.performClick();
            }
        }
        later(0);
        // Keeps the previous dialog when the tap opened none, so the checks can still see whether
        // that dialog closed.
        if (ViewStackManager.getInstance().getDialog() != null) {
            dialog = ViewStackManager.getInstance().getDialog();
        }
    }

    private PopupWindow popup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    private View row(int position, String id) {
        ListView list = popup().getContentView().findViewById(id("w43_lv"));
        // Builds the row's view from the adapter with no view to reuse, and finds the named child
        // in it.
        return list.getAdapter().getView(position, null, list).findViewById(id(id));
    }

    private int id(String name) {
        // Resource ids are looked up by name at run time through ResourceUtil.
        return ResourceUtil.getId(app, name);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(String name) {
        return (T) dialog.findViewById(id(name));
    }

    private int count(String text) {
        // Counts occurrences: limit -1 keeps trailing empty parts, so an occurrence at the very
        // end still counts. For a shown text holding the phrase twice, split gives three parts and
        // the count is 2.
        return shown().split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }
}
