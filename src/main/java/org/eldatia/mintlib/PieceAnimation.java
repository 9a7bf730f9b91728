/*
 * Slides a puzzle piece toward its home position (piece.left, piece.top) by rewriting its layout
 * margins on each animation frame.
 */
package org.eldatia.mintlib;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout.LayoutParams;

class PieceAnimation extends Animation {

    final jigsawPuzzle puzzle;
    final PuzzlePiece piece;

    PieceAnimation(jigsawPuzzle puzzle, PuzzlePiece piece) {
        super();
        this.puzzle = puzzle;
        this.piece = piece;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        LayoutParams params = (LayoutParams) piece.getLayoutParams();
        // Blends the target with the margin already moved by earlier frames: at time 0.5, current
        // 100 and target 300 give 150 + 50 = 200.
        params.leftMargin = (int) (piece.left * interpolatedTime) + (int) (params.leftMargin * (1 - interpolatedTime));
        params.topMargin = (int) (piece.top * interpolatedTime) + (int) (params.topMargin * (1 - interpolatedTime));
        piece.setLayoutParams(params);
    }
}
