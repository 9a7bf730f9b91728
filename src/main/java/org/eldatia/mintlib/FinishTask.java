/*
 * A Runnable that calls imagePuzzle.showPieces on its puzzle when it runs.
 */
package org.eldatia.mintlib;

class FinishTask implements Runnable {
    final imagePuzzle puzzle;

    FinishTask(imagePuzzle puzzle) {
        this.puzzle = puzzle;
    }

    @Override
    public void run() {
        imagePuzzle.showPieces(puzzle);
    }
}
