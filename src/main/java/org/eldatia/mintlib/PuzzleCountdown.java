package org.eldatia.mintlib;

import android.os.CountDownTimer;

class PuzzleCountdown extends CountDownTimer {
    final imagePuzzle puzzle;

    PuzzleCountdown(imagePuzzle puzzle, long millis, long interval) {
        super(millis, interval);
        this.puzzle = puzzle;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        imagePuzzle.tick(puzzle, millisUntilFinished);
    }

    @Override
    public void onFinish() {
        imagePuzzle.timeUp(puzzle);
    }
}
