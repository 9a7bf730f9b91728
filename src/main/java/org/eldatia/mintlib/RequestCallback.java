package org.eldatia.mintlib;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/** Hands the server's answer to the caller as a map of its values. */
class RequestCallback implements JsonCallback, Response.Listener<JSONObject> {
    final ResultCallback callback;

    RequestCallback(ResultCallback callback) {
        this.callback = callback;
    }

    RequestCallback(UserInfoRequest owner) {
        this(owner.callback);
    }

    static HashMap<String, String> toMap(JSONObject json) {
        HashMap<String, String> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }

    static ArrayList<HashMap<String, String>> toList(JSONArray array) {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) list.add(toMap(array.optJSONObject(i)));
        return list;
    }

    @Override
    public void onResponse(JSONObject response) {
        onJsonResponse(response);
    }

    @Override
    public void onJsonResponse(JSONObject response) {
        callback.onSuccessHashMap(toMap(response));
    }

    @Override
    public void onError(int code, String message) {
        callback.onError(code, message);
    }
}
