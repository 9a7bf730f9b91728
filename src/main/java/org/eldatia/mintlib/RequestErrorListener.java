package org.eldatia.mintlib;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** Tells the caller why a request failed. */
class RequestErrorListener implements Response.ErrorListener {
    final ResultCallback callback;

    RequestErrorListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.onError(0, GetURL.message(error));
    }
}
