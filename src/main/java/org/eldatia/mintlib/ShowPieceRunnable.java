package org.eldatia.mintlib;

class ShowPieceRunnable implements Runnable {
    final slotViews slotViews;
    final int slotIndex;

    ShowPieceRunnable(slotViews slotViews, int slotIndex) {
        this.slotViews = slotViews;
        this.slotIndex = slotIndex;
    }

    @Override public void run() {
        if (!slotViews.isRunning(slotViews)) return;
        slotViews.animateReelOf(slotViews, slotIndex);
    }
}
