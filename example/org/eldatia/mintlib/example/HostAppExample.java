/*
 * Walks a host app through the library under Robolectric, against a local stub server with canned
 * replies. It points GetURL.baseUrl at the stub, logs in, fetches quiz categories, then launches
 * HtmlGame on a page under the stub's address. Each network answer goes to the shared print
 * callback, which appends one line to said. show then pumps the main looper until a line arrives
 * and prints it, so each step is printed before the next one starts.
 */
package org.eldatia.mintlib.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eldatia.mintlib.GetAuth;
import org.eldatia.mintlib.GetGame;
import org.eldatia.mintlib.GetURL;
import org.eldatia.mintlib.HtmlGame;
import org.eldatia.mintlib.onResponse;
import org.eldatia.mintlib.stubs.GameServerStub;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host app's part, run under Robolectric: point the library at the server, log in, open a game. */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample {
    /**
     * Callbacks append here and show takes from the front, so each answer is printed once, oldest
     * first.
     */
    private final CopyOnWriteArrayList<String> said = new CopyOnWriteArrayList<>();
    /**
     * Turns every outcome into one text line tagged success, list or error, so show can print
     * whatever kind arrives.
     */
    private final onResponse print = new onResponse() {
        @Override
        public void onSuccess(String message) {
            said.add("success: " + message);
        }

        @Override
        public void onSuccessListHashMap(ArrayList<HashMap<String, String>> list) {
            said.add("list: " + list);
        }

        @Override
        public void onError(int code, String message) {
            said.add("error " + code + ": " + message);
        }
    };

    @Test
    public void run() throws Exception {
        try (GameServerStub server = new GameServerStub()) {
            // reply registers a body per path and returns the stub, which lets the two calls
            // chain.
            server.reply("/login", "{\"\":\"token-42\"}").reply("/quiz/categories", "{\"\":[{\"\":\"0\"},{\"\":\"1\"}]}");
            // url() must end in '/', since both library paths and the game page below are appended
            // to it directly.
            GetURL.baseUrl = server.url();
            Context app = RuntimeEnvironment.getApplication();

            GetAuth.login(app, "player@example.org", "secret", null, print);
            show("log in");
            GetGame.getQuizCat(app, print);
            show("quiz categories");

            String page = server.url() + "games/puzzle.html";
            // setup() drives HtmlGame through create, start and resume, with the page address
            // carried in the Intent.
            Robolectric.buildActivity(HtmlGame.class, new Intent(app, HtmlGame.class).putExtra("", page)).setup();
            // Runs whatever the activity posted to the main looper during setup before the results
            // are printed.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("open game: HtmlGame loaded " + page);
            System.out.println("the server saw: " + server.requests);
        }
    }

    /**
     * Polls up to 1000 times, 10 ms apart (about 10 s), idling the main looper on each pass so
     * that posted callbacks can run; it prints "no answer" if nothing arrives.
     */
    private void show(String step) throws InterruptedException {
        for (int i = 0; i < 1000 && said.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println(step + ": " + (said.isEmpty() ? "no answer" : said.remove(0)));
    }
}
