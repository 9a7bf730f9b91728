package org.eldatia.mintlib;

import android.content.Context;

class GwRequest extends MapCallbackHolder {
    GwRequest(Context context, String level, ResultCallback callback) {
        super(context, "gw/level/", level, callback);
    }
}
