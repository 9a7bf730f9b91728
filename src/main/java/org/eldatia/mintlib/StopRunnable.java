package org.eldatia.mintlib;

/** After the first turns, the wheel heads for the index the server chose. */
class StopRunnable implements Runnable {
    final circleViews wheel;

    StopRunnable(circleViews wheel) {
        this.wheel = wheel;
    }

    @Override
    public void run() {
        try {
            circleViews.spinToIndex(wheel, Integer.parseInt((String) circleViews.getTags(wheel).get("index")));
        } catch (RuntimeException e) {
            circleViews.setRunning(wheel, false);
            circleViews.getListener(wheel).onError(0, "no result for the wheel");
        }
    }
}
