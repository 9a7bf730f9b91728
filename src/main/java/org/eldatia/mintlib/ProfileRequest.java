package org.eldatia.mintlib;

import android.content.Context;

import java.util.HashMap;

class ProfileRequest extends AuthRequest {
    ProfileRequest(Context context, ResultCallback callback) {
        this(context, "profile", null, callback);
    }

    ProfileRequest(Context context, String path, HashMap params, ResultCallback callback) {
        super(context, path, params, callback);
    }

    @Override
    JsonCallback handler() {
        return new RequestCallback(callback);
    }
}
