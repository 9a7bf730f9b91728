package org.eldatia.mintlib;

import android.content.Context;

/** A request whose answer is a list of timed items. */
class ListCallback extends AuthRequest {
    final ResultCallback listener;

    ListCallback(Context context, String path, ResultCallback callback) {
        super(context, path, null, callback);
        listener = callback;
    }

    @Override
    JsonCallback handler() {
        return new ListResponseHandler2(this);
    }
}
