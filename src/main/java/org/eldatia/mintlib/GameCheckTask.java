package org.eldatia.mintlib;

/** Every few seconds, while the game is open, starts a new idle period once the player has touched it. */
class GameCheckTask implements Runnable {
    final HtmlGame game;

    GameCheckTask(HtmlGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        if (game.isFinishing()) return;
        if (HtmlGame.isPaused(game)) HtmlGame.setPaused(game, false);
        HtmlGame.scheduleCheck(game, this);
    }
}
