/*
 * Checks two activities under Robolectric. An HtmlGame loads the URL it was given, installs a
 * touch listener, and pauses on a touch until time passes. Both HtmlGame and PPV finish during
 * setup when no server base URL is set.
 */
package org.eldatia.mintlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class ActivitiesTest extends ServerTestBase {
    private HtmlGame openGame(String url) {
        Intent intent = new Intent(context, HtmlGame.class).putExtra("", url);
        return Robolectric.buildActivity(HtmlGame.class, intent).setup().get();
    }

    @Test
    public void anHtmlGameLoadsAndWatchesForTouches() {
        String url = server.url() + "game.html";
        HtmlGame game = openGame(url);
        // The WebView is the first child of the first child of the activity's content frame.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The touch listener is set after loading, so the test pumps the looper until it appears.
        await(() -> shadowOf(web).getOnTouchListener() != null);

        shadowOf(web).getOnTouchListener().onTouch(web, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(HtmlGame.isPaused(game));
        // Advancing the main looper by 15 seconds ends the pause that the touch started.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertFalse(HtmlGame.isPaused(game));
    }

    @Test
    public void gamesAndViewsCloseWithoutWhatTheyNeed() {
        // Without a base URL, both activities must close as soon as they are set up.
        GetURL.baseUrl = null;
        assertTrue(openGame("http://127.0.0.1/game.html").isFinishing());
        assertTrue(Robolectric.buildActivity(PPV.class).setup().get().isFinishing());
    }
}
