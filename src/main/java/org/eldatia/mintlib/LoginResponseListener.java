package org.eldatia.mintlib;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/** Keeps the credential that a login or registration answers with, and tells the caller the user. */
class LoginResponseListener implements Response.Listener<JSONObject>, JsonCallback {
    final String key;
    final ResultCallback callback;
    final Context context;

    LoginResponseListener(String key, ResultCallback callback, Context context) {
        this.key = key;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onResponse(JSONObject response) {
        onJsonResponse(response);
    }

    @Override
    public void onJsonResponse(JSONObject response) {
        try {
            String token = Cipher.encrypt(key, response.getString(GetAuth.getTokenKey()), false);
            String user = response.optString(GetAuth.getUserKey());
            CredentialStore.prefs(context).edit().putString(GetAuth.getSessionKey(), response.optString(GetAuth.getSessionKey()))
                    .putString(GetAuth.getUserKey(), user).putString(GetAuth.getAuthKey(), token).apply();
            callback.onSuccess(user);
        } catch (JSONException e) {
            callback.onError(0, "" + e.getMessage());
        }
    }

    @Override
    public void onError(int code, String message) {
        callback.onError(code, message);
    }
}
