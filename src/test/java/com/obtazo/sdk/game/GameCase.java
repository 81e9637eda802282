/*
 * Gives game tests a click helper that finds a button by its text among the siblings of the game's
 * results view.
 */
package com.obtazo.sdk.game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obtazo.sdk.W43TestCase;

/** The example game's buttons, pressed as the player presses them. */
abstract class GameCase extends W43TestCase {
    protected void click(String label) {
        ViewGroup buttons = (ViewGroup) game.results.getParent();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View v = buttons.getChildAt(i);
            // Only the first matching button is clicked, and no match throws, so a renamed button
            // fails the test.
            if (v instanceof Button && label.contentEquals(((Button) v).getText())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }
}
