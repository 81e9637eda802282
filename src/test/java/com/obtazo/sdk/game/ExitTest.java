/*
 * Checks both ways out of the game. The back key opens an exit dialog whose cancel button keeps
 * the game running. The game's exit button opens one whose confirm button reports onExit, kills
 * the process, finishes the activity and removes the floating menu. press finds the latest alert
 * dialog, clicks the button carrying the given label and checks that the dialog has closed.
 */
package com.obtazo.sdk.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;

import com.obtazo.sdk.sdk_core.module.ui.floatveiw.FloatMenuView;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ExitTest extends GameCase {
    @Test
    public void backKeyAndExitDialogCancelOrEndTheGame() {
        loggedIn();
        // The floating menu is attached straight to the window manager, so its views are read from
        // that manager's shadow.
        ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
        assertTrue(windows.getViews().stream().anyMatch(v -> v instanceof FloatMenuView));

        game.onBackPressed();
        press("取消");
        assertFalse(game.isFinishing());
        assertFalse(shown().contains("onExit"));

        click("showExitDialog");
        press("确定");
        // Robolectric's killProcess only records the pid, so the test JVM lives on.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(shown().contains("onExit: 0 退出成功"));
        assertTrue(game.isFinishing());
        assertFalse(windows.getViews().stream().anyMatch(v -> v instanceof FloatMenuView));
    }

    private void press(String label) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Only the confirm label maps to the positive button; any other label is pressed as the
        // negative button, and the text check below fails if the label does not match.
        int which = label.equals("确定") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
        assertEquals(label, dialog.getButton(which).getText().toString());
        dialog.getButton(which).performClick();
        // Lets work posted by the click, such as the dismissal, run before the dialog is checked.
        later(10);
        assertFalse(dialog.isShowing());
    }
}
