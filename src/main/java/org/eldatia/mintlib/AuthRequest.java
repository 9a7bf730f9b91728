package org.eldatia.mintlib;

import android.content.Context;

import java.util.HashMap;

/**
 * A request that GetURL clears: on code 1 it goes to the server (GET, or POST where it has
 * parameters) and its handler parses the answer for the caller; any other code goes to the caller.
 */
abstract class AuthRequest implements ErrorCallback {
    final Context context;
    final String path;
    final HashMap params;
    final ResultCallback callback;

    AuthRequest(Context context, String path, HashMap params, ResultCallback callback) {
        this.context = context;
        this.path = path;
        this.params = params;
        this.callback = callback;
    }

    abstract JsonCallback handler();

    @Override
    public void onError(int code, String message) {
        if (code != 1) {
            callback.onError(code, message);
        } else if (params == null) {
            CredentialStore.request(context, GetURL.baseUrl + path, GetAuth.cred(context), handler());
        } else {
            ApiRequest.send(context, GetURL.baseUrl + path, params, GetAuth.cred(context), false, handler());
        }
    }
}
