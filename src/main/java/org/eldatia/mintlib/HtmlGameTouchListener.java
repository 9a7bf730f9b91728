package org.eldatia.mintlib;

import android.view.MotionEvent;
import android.view.View;

class HtmlGameTouchListener implements View.OnTouchListener {
    final HtmlGame f;

    HtmlGameTouchListener(HtmlGame ff) {
        f = ff;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        HtmlGame.setPaused(f, true);
        return false;
    }
}
