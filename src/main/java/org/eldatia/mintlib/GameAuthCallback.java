package org.eldatia.mintlib;

import android.widget.Toast;

/** The game's clock starts once GetURL clears it; otherwise the game closes. */
class GameAuthCallback implements ErrorCallback {
    final HtmlGame game;

    GameAuthCallback(HtmlGame game) {
        this.game = game;
    }

    @Override
    public void onError(int code, String message) {
        if (code == 1) {
            HtmlGame.startTimerFor(game);
        } else {
            Toast.makeText(game, message, Toast.LENGTH_LONG).show();
            game.finish();
        }
    }
}
