/*
 * An AuthRequest to path plus id, with null as its third argument, whose answer is read by a
 * StringFieldHandler.
 */
package org.eldatia.mintlib;

import android.content.Context;

/** A request whose answer is one string. */
class StringResultRequest extends AuthRequest {
    /**
     * Without a path, id is appended to tasks/visit/, so id 7 gives tasks/visit/7.
     */
    StringResultRequest(Context context, String id, ResultCallback callback) {
        this(context, "tasks/visit/", id, callback);
    }

    StringResultRequest(Context context, String path, String id, ResultCallback callback) {
        super(context, path + id, null, callback);
    }

    @Override
    JsonCallback handler() {
        return new StringFieldHandler(this);
    }
}
