package org.eldatia.mintlib;

import android.content.Context;

/** A request whose answer is a list of items. */
class ListRequest extends AuthRequest {
    ListRequest(Context context, String path, ResultCallback callback) {
        super(context, path, null, callback);
    }

    @Override
    JsonCallback handler() {
        return new ListResponseHandler(this);
    }
}
