package org.eldatia.mintlib;

import android.content.Context;

/** A request whose answer is a list of timed items. */
class TimedListRequest extends AuthRequest {
    TimedListRequest(Context context, String path, ResultCallback callback) {
        super(context, path, null, callback);
    }

    @Override
    JsonCallback handler() {
        return new TimedListResponseHandler(this);
    }
}
