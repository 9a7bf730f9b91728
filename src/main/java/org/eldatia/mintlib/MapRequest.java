package org.eldatia.mintlib;

import android.content.Context;

/** A request whose answer is one item with its list of values. */
class MapRequest extends AuthRequest {
    MapRequest(Context context, String cardId, ResultCallback callback) {
        this(context, "scratcher/result/", cardId, callback);
    }

    MapRequest(Context context, String path, String id, ResultCallback callback) {
        super(context, path + id, null, callback);
    }

    @Override
    JsonCallback handler() {
        return new HashMapResponseHandler(this);
    }
}
