package org.eldatia.mintlib;

import org.json.JSONObject;

/** Receives the server's JSON answer to a request, or the reason it failed. */
interface JsonCallback {
    void onJsonResponse(JSONObject response);

    void onError(int code, String message);
}
