package org.eldatia.mintlib;

import android.content.Context;

class ScratcherRequest extends ListRequest {
    ScratcherRequest(Context context, ResultCallback callback) {
        super(context, "scratcher/cards", callback);
    }
}
