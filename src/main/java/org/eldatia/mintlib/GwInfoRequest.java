package org.eldatia.mintlib;

import android.content.Context;

class GwInfoRequest extends MapCallbackHolder {
    GwInfoRequest(Context context, ResultCallback callback) {
        super(context, "gw/info", "", callback);
    }
}
