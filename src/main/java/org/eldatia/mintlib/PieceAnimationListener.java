package org.eldatia.mintlib;

import android.view.animation.Animation;

/** A piece that help moved home stays there. */
class PieceAnimationListener implements Animation.AnimationListener {
    final jigsawPuzzle puzzle;
    final PuzzlePiece piece;

    PieceAnimationListener(jigsawPuzzle puzzle, PuzzlePiece piece) {
        this.puzzle = puzzle;
        this.piece = piece;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        piece.drop(piece.left, piece.top);
        jigsawPuzzle.checkSolved(puzzle);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
