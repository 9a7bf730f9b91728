/*
 * Hands the held puzzle to imagePuzzle.slice, so the slicing can run as a Runnable.
 */
package org.eldatia.mintlib;

class SliceTask implements Runnable {
    final imagePuzzle puzzle;

    SliceTask(imagePuzzle puzzle) {
        this.puzzle = puzzle;
    }

    @Override
    public void run() {
        imagePuzzle.slice(puzzle);
    }
}
