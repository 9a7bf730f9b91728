package org.eldatia.mintlib;

import android.view.ViewPropertyAnimator;

import java.util.HashMap;

/** What the host of a circleViews wheel hears from it. */
public interface circleListener {
    void onError(int code, String message);

    /** The host runs the wheel's last turn: to rotation degrees over duration ms. */
    void onAnimate(ViewPropertyAnimator animator, int duration, float rotation);

    /** The wheel stopped on the server's result. */
    void onResult(HashMap<String, String> result);
}
