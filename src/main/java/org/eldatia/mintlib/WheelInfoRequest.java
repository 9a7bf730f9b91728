package org.eldatia.mintlib;

import android.content.Context;

class WheelInfoRequest extends ListCallbackHolder {
    WheelInfoRequest(Context context, ResultCallback callback) {
        super(context, "wheel/info", callback);
    }
}
