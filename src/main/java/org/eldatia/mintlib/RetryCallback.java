package org.eldatia.mintlib;

import org.json.JSONObject;

/** Hands the task list to the caller. */
class RetryCallback implements JsonCallback {
    final UrlRetryListener owner;

    RetryCallback(UrlRetryListener owner) {
        this.owner = owner;
    }

    @Override
    public void onJsonResponse(JSONObject response) {
        owner.callback.onSuccessListHashMap(RequestCallback.toList(response.optJSONArray("tasks")));
    }

    @Override
    public void onError(int code, String message) {
        owner.callback.onError(code, message);
    }
}
