/*
 * Gives each test a new GameServerStub and points GetURL at it. It also clears GetNet's cached
 * config by reflection and provides helpers to store a token, pump the main looper until a
 * condition holds, and record callbacks as lines of text.
 */
package org.eldatia.mintlib;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.eldatia.mintlib.stubs.GameServerStub;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each test talks to its own stand-in server; the library loads the server's settings anew. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected GameServerStub server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = new GameServerStub();
        GetURL.baseUrl = server.url();
        context = RuntimeEnvironment.getApplication();
        // config is a private static cache. Setting it to null makes each test load its own
        // server's settings instead of reusing those of an earlier test.
        Field config = GetNet.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, null);
    }

    @After
    public void stopServer() {
        server.close();
    }

    protected void logIn(String token) {
        // Writes the token straight into CredentialStore's preferences, so requests run as logged
        // in without a login call.
        CredentialStore.prefs(context).edit().putString("", token).apply();
    }

    /** Runs the main looper until done: Volley answers from its own threads. */
    protected static void await(BooleanSupplier done) {
        // After ten seconds the test fails instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Idling the main looper delivers the responses that Volley posted from its worker
            // threads.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Writes down what the library hands the app, one line a call. */
    protected static class Recorder extends onResponse {
        /**
         * A CopyOnWriteArrayList is used because callbacks can add entries from another thread
         * while next() reads.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();

        @Override
        public void onSuccess(String message) {
            calls.add("success " + message);
        }

        @Override
        public void onSuccessHashMap(HashMap<String, String> map) {
            // Copying into a TreeMap makes the printed key order stable.
            calls.add("map " + new TreeMap<>(map));
        }

        @Override
        public void onSuccessListHashMap(ArrayList<HashMap<String, String>> list) {
            calls.add("list " + list);
        }

        @Override
        public void onLowCredit() {
            calls.add("low credit");
        }

        @Override
        public void onError(int code, String message) {
            calls.add("error " + code + " " + message);
        }

        String next() {
            // Waits until a call has been recorded, then removes the oldest, so calls are checked
            // in the order they arrived.
            await(() -> !calls.isEmpty());
            return calls.remove(0);
        }
    }
}
