package org.eldatia.mintlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/** Keeps the user's credential and sends the requests that need it. */
final class CredentialStore {
    private static RequestQueue queue;

    static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    static String get(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /** GETs url with the credential. */
    static void request(Context context, String url, String credential, JsonCallback callback) {
        call(context, Request.Method.GET, url, null, credential, callback);
    }

    /** POSTs to url with the credential. */
    static void send(Context context, String url, String credential, JsonCallback callback) {
        call(context, Request.Method.POST, url, null, credential, callback);
    }

    static void call(Context context, int method, String url, JSONObject body, String credential, JsonCallback callback) {
        if (credential == null) {
            callback.onError(-1, "not logged in");
            return;
        }
        add(context, new CredentialRequest(method, url, body, callback::onJsonResponse,
                error -> callback.onError(0, GetURL.message(error)), credential));
    }

    /** Sends through the one request queue of the library, started with its first request. */
    static synchronized void add(Context context, Request<?> request) {
        if (queue == null) queue = Volley.newRequestQueue(context.getApplicationContext());
        queue.add(request);
    }
}
