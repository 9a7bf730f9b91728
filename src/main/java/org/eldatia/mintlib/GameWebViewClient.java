package org.eldatia.mintlib;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Hides the game's loading overlay once its page has loaded. */
class GameWebViewClient extends WebViewClient {
    final HtmlGame game;

    GameWebViewClient(HtmlGame game) {
        this.game = game;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        HtmlGame.getLoadingLayout(game).setVisibility(View.GONE);
    }
}
