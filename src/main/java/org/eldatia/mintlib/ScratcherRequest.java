package org.eldatia.mintlib;

import android.content.Context;

class ScratcherRequest extends ListCallbackHolder {
    ScratcherRequest(Context context, ResultCallback callback) {
        super(context, "scratcher/cards", callback);
    }
}
