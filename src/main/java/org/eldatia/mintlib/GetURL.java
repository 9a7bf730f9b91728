package org.eldatia.mintlib;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

/** Where the game server is, and the gate every request of the library passes. */
public class GetURL {
    /** The game server's address, ending in '/'; the host app sets it before the first call. */
    public static String baseUrl;
    public static boolean verbose;

    /** Loads the server's settings once, then tells the request to go (code 1) or why it can't. */
    static void requestWithAuth(Context context, ErrorCallback request) {
        if (baseUrl == null) {
            request.onError(-1, "GetURL.baseUrl is not set");
            return;
        }
        if (GetNet.isLoaded()) {
            request.onError(1, "");
            return;
        }
        log("config");
        CredentialStore.add(context, new JsonObjectRequest(Request.Method.GET, baseUrl + "config", null,
                json -> { GetNet.load(json); request.onError(1, ""); },
                error -> request.onError(-1, message(error))));
    }

    static void log(String what) {
        if (verbose) Log.d("mintlib", what);
    }

    static String message(Exception error) {
        return error.getMessage() != null ? error.getMessage() : error.toString();
    }
}
