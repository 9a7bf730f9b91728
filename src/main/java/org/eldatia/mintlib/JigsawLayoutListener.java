package org.eldatia.mintlib;

import android.view.ViewTreeObserver.OnGlobalLayoutListener;

/** Once laid out, the puzzle asks the server for its round. */
class JigsawLayoutListener implements OnGlobalLayoutListener {
    final jigsawPuzzle puzzle;

    JigsawLayoutListener(jigsawPuzzle puzzle) {
        this.puzzle = puzzle;
    }

    @Override
    public void onGlobalLayout() {
        puzzle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        jigsawPuzzle.runFetchHint(puzzle);
    }
}
