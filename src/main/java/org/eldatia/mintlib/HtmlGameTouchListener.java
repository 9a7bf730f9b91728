/*
 * Pauses the given HtmlGame on every touch and returns false, so the view's own touch handling
 * still runs.
 */
package org.eldatia.mintlib;

import android.view.MotionEvent;
import android.view.View;

class HtmlGameTouchListener implements View.OnTouchListener {
    final HtmlGame game;

    HtmlGameTouchListener(HtmlGame game) {
        this.game = game;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        HtmlGame.setPaused(game, true);
        return false;
    }
}
