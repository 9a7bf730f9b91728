/*
 * Only onAnimationEnd acts. It reads the win positions, and when the win count is above zero, each
 * winning symbol is marked: with the alpha animation when getWinAnimationType is 0, otherwise with
 * that value as a background resource. Every other symbol is dimmed to 0.3 alpha and its index is
 * recorded. onResult is then called in every case.
 */
package org.eldatia.mintlib;

import android.view.View;
import android.view.animation.Animation;

/** When the last reel stops: the winning symbols are shown off, the others dimmed, and the host told. */
class FlipListener implements Animation.AnimationListener {
    final slotViews slot;

    FlipListener(slotViews slot) {
        this.slot = slot;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        int[] wins = slotViews.getWinPositions(slot);
        // Example: 3 reels of 3 symbols give 9 positions.
        int count = slotViews.getReelCount(slot) * slotViews.getSymbolCount(slot);
        // With the first reel visible, views are looked up one block further on; with count 9,
        // position 4 maps to view 13.
        int offset = slotViews.isFirstReelVisible(slot) ? count : 0;
        // Cleared on every stop, so a losing spin leaves it empty rather than holding the last
        // win's indexes.
        slotViews.getWinIndexes(slot).clear();
        if (slotViews.getWinCount(slot) > 0) {
            boolean[] won = new boolean[count];
            for (int position : wins) {
                // Each position must lie in 0..count-1, or this index throws.
                won[position] = true;
                View symbol = (View) slotViews.getSymbolViews(slot).get(position + offset);
                if (slotViews.getWinAnimationType(slot) == 0) symbol.startAnimation(slotViews.getAlphaAnimation(slot));
                else symbol.setBackgroundResource(slotViews.getWinAnimationType(slot));
            }
            for (int i = 0; i < count; i++) {
                if (won[i]) continue;
                ((View) slotViews.getSymbolViews(slot).get(i + offset)).setAlpha(0.3f);
                // The key and the value are both the dimmed position.
                slotViews.getWinIndexes(slot).put(i, i);
            }
        }
        slotViews.getListener(slot).onResult(slotViews.getResult(slot), slotViews.getWinCount(slot), slotViews.getWinMessage(slot));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
