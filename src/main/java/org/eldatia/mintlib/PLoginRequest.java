package org.eldatia.mintlib;

import android.content.Context;

import java.util.HashMap;

class PLoginRequest extends LoginRequest {
    PLoginRequest(Context context, HashMap params, ResultCallback callback) {
        super(context, "login/password", params, callback);
    }
}
