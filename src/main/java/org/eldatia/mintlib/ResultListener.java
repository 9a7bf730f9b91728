package org.eldatia.mintlib;

import com.android.volley.Response;

import org.json.JSONObject;

/** Hands an answer of dated items and their summary to the caller. */
class ResultListener implements Response.Listener<JSONObject> {
    final ResultCallback callback;

    ResultListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        new JsonResultParser(this).onJsonResponse(response);
    }
}
