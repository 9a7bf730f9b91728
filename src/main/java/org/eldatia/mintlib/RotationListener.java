package org.eldatia.mintlib;

import android.animation.Animator;

/** When the wheel's last turn ends, its segment is selected and the host told the result. */
class RotationListener implements Animator.AnimatorListener {
    final circleViews wheel;
    private boolean cancelled;

    RotationListener(circleViews wheel) {
        this.wheel = wheel;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        cancelled = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (cancelled || !circleViews.isAnimating(wheel)) return;
        circleViews.setAnimating(wheel, false);
        circleViews.setRunning(wheel, false);
        circleViews.setSettled(wheel, true);
        circleViews.setSelectedIndex(wheel, circleViews.getTargetIndex(wheel) - 1);
        wheel.invalidate();
        circleViews.getListener(wheel).onResult(circleViews.getTags(wheel));
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
