package org.eldatia.mintlib;

import android.view.View;

import java.util.Collections;

class TileClickListener implements View.OnClickListener {
    final imagePuzzle puzzle;
    final int position;
    TileClickListener(imagePuzzle p, int pos) { puzzle = p; position = pos; }
    public void onClick(View v) {
        if (imagePuzzle.isLoaded(puzzle) || !imagePuzzle.isStarted(puzzle)) return;
        imagePuzzle.setLoaded(puzzle, true);
        imagePuzzle p = puzzle;
        int clickedIndex = imagePuzzle.getShuffledIndices(p).indexOf(position);
        if (clickedIndex / imagePuzzle.getColumns(p) != imagePuzzle.getBlankIndex(p) / imagePuzzle.getColumns(p)
                && Math.abs(clickedIndex - imagePuzzle.getBlankIndex(p)) != imagePuzzle.getColumns(p)) {
            imagePuzzle.setLoaded(puzzle, false);
            return;
        }
        if (imagePuzzle.getBlankIndex(p) == clickedIndex + 1 || imagePuzzle.getBlankIndex(p) == clickedIndex - 1
                || imagePuzzle.getBlankIndex(p) == clickedIndex - imagePuzzle.getColumns(p) || imagePuzzle.getBlankIndex(p) == clickedIndex + imagePuzzle.getColumns(p)) {
            View blankTile = imagePuzzle.getTiles(p).get(imagePuzzle.getShuffledIndices(p).get(imagePuzzle.getBlankIndex(p)));
            int blankPos = imagePuzzle.getShuffledIndices(p).indexOf(0);
            Collections.swap(imagePuzzle.getShuffledIndices(p), clickedIndex, blankPos);
            imagePuzzle.setBlankIndex(p, clickedIndex);
            float clickedX = v.getX();
            float clickedY = v.getY();
            float blankX = blankTile.getX();
            float blankY = blankTile.getY();
            float offsetX = blankX - clickedX;
            float offsetY = blankY - clickedY;
            v.animate().xBy(offsetX).yBy(offsetY);
            blankTile.animate().xBy(-offsetX).yBy(-offsetY);
            long duration = v.animate().getDuration();
            imagePuzzle.getHandler(p).postDelayed(imagePuzzle.getUpdateTask(p), duration + 100);
        }
        else imagePuzzle.setLoaded(puzzle, false);
    }
}
