package org.eldatia.mintlib;

import com.android.volley.Response;

/** Hands a confirmation link's answer to the caller. */
class LinkResponseListener implements Response.Listener<String> {
    final ResultCallback callback;

    LinkResponseListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        callback.onSuccess(response);
    }
}
