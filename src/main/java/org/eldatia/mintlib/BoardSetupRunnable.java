/*
 * Splits the puzzle into getRows × getColumns pieces, then places each at a random left margin
 * within width. Each piece sits 270 px above the puzzle's bottom edge before it is added.
 */
package org.eldatia.mintlib;

import android.widget.RelativeLayout.LayoutParams;

import java.util.Random;

/** Cuts the image into pieces and scatters them, loose, below the board. */
class BoardSetupRunnable implements Runnable {
    final jigsawPuzzle puzzle;
    final int width;

    BoardSetupRunnable(jigsawPuzzle puzzle, int width) {
        this.puzzle = puzzle;
        this.width = width;
    }

    @Override
    public void run() {
        jigsawPuzzle.runSplitIntoPieces(puzzle, jigsawPuzzle.getRows(puzzle), jigsawPuzzle.getColumns(puzzle));
        Random random = new Random();
        for (PuzzlePiece piece : jigsawPuzzle.getPieces(puzzle)) {
            LayoutParams params = new LayoutParams(piece.width, piece.height);
            // nextInt needs a positive bound, so the bound is kept at 1 or more. Example: width
            // 1080 with a 200 px piece gives margins from 0 to 879; a piece at least as wide as
            // the board gets 0.
            params.leftMargin = random.nextInt(Math.max(1, width - piece.width));
            // On a board shorter than piece height + 270, the margin is clamped to 0.
            params.topMargin = Math.max(0, puzzle.getHeight() - piece.height - 270);
            piece.setLayoutParams(params);
            puzzle.addView(piece);
        }
    }
}
