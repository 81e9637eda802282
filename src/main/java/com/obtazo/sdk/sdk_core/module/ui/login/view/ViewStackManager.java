/*
 * Tracks which screen of the login dialog is on top. Screens are registered with addBackupView,
 * pushed or raised with addView, and popped with removeTopView or removeView. The singleton is
 * tied to one dialog at a time through setActivity and reset by clear when that dialog is
 * dismissed.
 */
package com.obtazo.sdk.sdk_core.module.ui.login.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stack of screens inside the login dialog. All screens sit in the dialog layout at
 * once; only the top of the stack is visible, and each show runs that screen's setVisibility hook.
 */
public class ViewStackManager {

    private static ViewStackManager instance;

    private final List<View> stack = new ArrayList<>();
    /**
     * Every registered screen, stacked or not; addView hides all of these except the one it shows.
     */
    private final List<View> backupViews = new ArrayList<>();
    private Activity activity;
    private Dialog dialog;

    private ViewStackManager() {
    }

    /**
     * Created on first use, which is while the dialog layout is inflated, before setActivity.
     */
    public static ViewStackManager getInstance() {
        if (instance == null) {
            instance = new ViewStackManager();
        }
        return instance;
    }

    /**
     * A new dialog drops the screens of the previous one, whose onDismiss may still be pending.
     */
    public void setActivity(Activity activity, Dialog dialog) {
        // Compared by identity: calling again with the same dialog keeps the stack, and only a
        // different dialog resets it.
        if (this.dialog != dialog) {
            stack.clear();
            backupViews.clear();
        }
        this.activity = activity;
        this.dialog = dialog;
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Registers a screen that this manager controls and hides it until it is added.
     */
    public void addBackupView(View view) {
        // contains keeps the same view from being listed twice, while it is still hidden on every
        // call.
        if (!backupViews.contains(view)) {
            backupViews.add(view);
        }
        view.setVisibility(View.GONE);
    }

    /**
     * Pushes the view as the new top, or moves it there if it is already stacked, hides the other
     * screens and then shows it. Showing may re-enter addView and removeView, so the stack is
     * not touched after that.
     */
    public void addView(View view) {
        // Removing first makes raising an already stacked view move it rather than duplicate it.
        // Example: with stack [A, B], addView(A) gives [B, A], hides B and shows A.
        stack.remove(view);
        stack.add(view);
        // Only registered screens are hidden; a view pushed without addBackupView is not hidden by
        // a later addView.
        for (View v : backupViews) {
            if (v != view) {
                v.setVisibility(View.GONE);
            }
        }
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Drops the view wherever it is in the stack and hides it. If it was the top, the new top is
     * shown.
     */
    public void removeView(View view) {
        // Checked before the removal, since afterwards the old top can't be identified. Example:
        // [A, B, C] with removeView(B) gives [A, C] and C stays as it is; removeView(C) gives [A,
        // B] and shows B.
        boolean wasTop = !stack.isEmpty() && stack.get(stack.size() - 1) == view;
        stack.remove(view);
        view.setVisibility(View.GONE);
        if (wasTop && !stack.isEmpty()) {
            stack.get(stack.size() - 1).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 返回上一个视图: hides the top and shows the one below it again.
     */
    public void removeTopView() {
        if (stack.isEmpty()) {
            return;
        }
        stack.remove(stack.size() - 1).setVisibility(View.GONE);
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when the stack holds at most one screen.
     */
    public static boolean isLastView() {
        // An empty stack also counts, so this is true before any screen has been added.
        return getInstance().stack.size() <= 1;
    }

    /**
     * Called from the dialog's onDismiss, which arrives after dismiss returns. If the kept dialog
     * is still showing, a newer dialog has already taken over through setActivity, and its state
     * stays.
     */
    public void clear() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        stack.clear();
        backupViews.clear();
        activity = null;
        dialog = null;
    }
}
