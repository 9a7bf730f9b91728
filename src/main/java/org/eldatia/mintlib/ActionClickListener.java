package org.eldatia.mintlib;

import android.view.View;

/** The host's button starts a new round when none is being played. */
class ActionClickListener implements View.OnClickListener {
    final imagePuzzle puzzle;

    ActionClickListener(imagePuzzle puzzle) {
        this.puzzle = puzzle;
    }

    @Override
    public void onClick(View v) {
        if (!imagePuzzle.isStarted(puzzle)) puzzle.callNet(1);
    }
}
