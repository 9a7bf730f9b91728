package org.eldatia.mintlib;

import android.content.Context;

/** A request whose answer is one string. */
class StringResultHolder extends AuthRequest {
    StringResultHolder(Context context, String id, ResultCallback callback) {
        this(context, "tasks/visit/", id, callback);
    }

    StringResultHolder(Context context, String path, String id, ResultCallback callback) {
        super(context, path + id, null, callback);
    }

    @Override
    JsonCallback handler() {
        return new StringFieldHandler(this);
    }
}
