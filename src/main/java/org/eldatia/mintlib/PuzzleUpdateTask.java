package org.eldatia.mintlib;

/** Runs once a tile's move has been animated. */
class PuzzleUpdateTask implements Runnable {
    final imagePuzzle puzzle;

    PuzzleUpdateTask(imagePuzzle puzzle) {
        this.puzzle = puzzle;
    }

    @Override
    public void run() {
        imagePuzzle.afterMove(puzzle);
    }
}
