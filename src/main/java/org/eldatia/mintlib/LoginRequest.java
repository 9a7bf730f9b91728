package org.eldatia.mintlib;

import android.content.Context;

import java.util.HashMap;

class LoginRequest extends AuthRequest {
    LoginRequest(Context context, HashMap params, ResultCallback callback) {
        this(context, "login", params, callback);
    }

    LoginRequest(Context context, String path, HashMap params, ResultCallback callback) {
        super(context, path, params, callback);
    }

    @Override
    JsonCallback handler() {
        return new LoginResponseListener(null, callback, context);
    }
}
