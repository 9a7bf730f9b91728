/*
 * Runs once after the puzzle's first layout pass, when its width is known, to start the puzzle.
 */
package org.eldatia.mintlib;

import android.view.ViewTreeObserver.OnGlobalLayoutListener;

class LayoutListener implements OnGlobalLayoutListener {

    final imagePuzzle puzzle;

    LayoutListener(imagePuzzle puzzle) {
        this.puzzle = puzzle;
    }

    @Override
    public void onGlobalLayout() {
        // Unregisters before the other steps so that later layout passes do not restart the
        // puzzle.
        puzzle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        imagePuzzle.setViewWidth(puzzle, puzzle.getMeasuredWidth());
        imagePuzzle.setupLayout(puzzle);
        imagePuzzle.startPuzzle(puzzle);
    }
}
