package org.eldatia.mintlib;

import android.content.Context;

class YtRequest extends ListCallbackHolder {
    YtRequest(Context context, ResultCallback callback) {
        super(context, "yt/list", callback);
    }
}
