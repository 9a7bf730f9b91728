/*
 * Handles a tap on one tile of an imagePuzzle grid. Taps are ignored while a move is running or
 * before the game starts. A tapped tile next to the blank slot is swapped with it in the shuffled
 * index list, both views are animated into each other's places, and the puzzle's update task is
 * scheduled for after the animation. The moving flag set on entry blocks further taps; the
 * rejecting paths clear it here, while the move path leaves it set.
 */
package org.eldatia.mintlib;

import android.view.View;

import java.util.Collections;

class TileClickListener implements View.OnClickListener {
    final imagePuzzle puzzle;
    final int position;
    TileClickListener(imagePuzzle p, int pos) { puzzle = p; position = pos; }
    public void onClick(View v) {
        if (imagePuzzle.isMoving(puzzle) || !imagePuzzle.isStarted(puzzle)) return;
        imagePuzzle.setMoving(puzzle, true);
        // position identifies the tile, and its index in the shuffled list gives its current grid
        // slot.
        int clickedIndex = imagePuzzle.getShuffledIndices(puzzle).indexOf(position);
        // With 3 columns and the blank at 4, a tap at slot 1 passes this check (row 0 versus 1,
        // distance 3 equals columns), but a tap at slot 8 is rejected.
        if (clickedIndex / imagePuzzle.getColumns(puzzle) != imagePuzzle.getBlankIndex(puzzle) / imagePuzzle.getColumns(puzzle)
                && Math.abs(clickedIndex - imagePuzzle.getBlankIndex(puzzle)) != imagePuzzle.getColumns(puzzle)) {
            imagePuzzle.setMoving(puzzle, false);
            return;
        }
        // The row check above stops a ±1 match across a row edge: with 3 columns, clicked 2 and
        // blank 3 differ by 1 but were already rejected.
        if (imagePuzzle.getBlankIndex(puzzle) == clickedIndex + 1 || imagePuzzle.getBlankIndex(puzzle) == clickedIndex - 1
                || imagePuzzle.getBlankIndex(puzzle) == clickedIndex - imagePuzzle.getColumns(puzzle) || imagePuzzle.getBlankIndex(puzzle) == clickedIndex + imagePuzzle.getColumns(puzzle)) {
            View blankTile = imagePuzzle.getTiles(puzzle).get(imagePuzzle.getShuffledIndices(puzzle).get(imagePuzzle.getBlankIndex(puzzle)));
            // The blank is found as the slot holding tile 0, so tile 0 must be the blank tile.
            int blankPos = imagePuzzle.getShuffledIndices(puzzle).indexOf(0);
            Collections.swap(imagePuzzle.getShuffledIndices(puzzle), clickedIndex, blankPos);
            imagePuzzle.setBlankIndex(puzzle, clickedIndex);
            float clickedX = v.getX();
            float clickedY = v.getY();
            float blankX = blankTile.getX();
            float blankY = blankTile.getY();
            float offsetX = blankX - clickedX;
            float offsetY = blankY - clickedY;
            // Both positions are read before either animation starts, so the two views trade
            // places exactly.
            v.animate().xBy(offsetX).yBy(offsetY);
            blankTile.animate().xBy(-offsetX).yBy(-offsetY);
            long duration = v.animate().getDuration();
            // The update task runs 100 ms after the tapped view's animation duration.
            imagePuzzle.getHandler(puzzle).postDelayed(imagePuzzle.getUpdateTask(puzzle), duration + 100);
        }
        else imagePuzzle.setMoving(puzzle, false);
    }
}
