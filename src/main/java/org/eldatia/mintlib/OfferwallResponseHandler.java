package org.eldatia.mintlib;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/** Takes the offerwall session the server opens, then fetches its offers for the caller. */
class OfferwallResponseHandler extends onResponse implements StringListCallback {
    final Context context;
    final String key;
    final onResponse callback;

    OfferwallResponseHandler(Context context, String key, onResponse callback) {
        this.context = context;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void onSuccessHashMap(HashMap<String, String> session) {
        session.put("key", key);
        Offerwalls.requestOffers(new JSONObject(session), context, this);
    }

    /** The wall's own list goes to the app as it came. */
    @Override
    public void onSuccessListHashMap(ArrayList<HashMap<String, String>> list) {
        callback.onSuccessListHashMap(list);
    }

    @Override
    public void onError(int code, String message) {
        callback.onError(code, message);
    }

    @Override
    public void onStringResult(String url) {
        callback.onSuccess(url);
    }

    @Override
    public void onListResult(ArrayList<HashMap<String, String>> offers) {
        callback.onSuccessListHashMap(offers);
    }
}
