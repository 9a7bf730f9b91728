package org.eldatia.mintlib;

class ReelAnimationRunnable implements Runnable {
    final slotViews slot;
    final int slotIndex;

    ReelAnimationRunnable(slotViews slot, int slotIndex) {
        this.slot = slot;
        this.slotIndex = slotIndex;
    }

    @Override public void run() {
        if (!slotViews.isRunning(slot)) return;
        slotViews.animateReelOf(slot, slotIndex);
    }
}
