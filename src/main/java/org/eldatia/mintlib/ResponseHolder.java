package org.eldatia.mintlib;

import android.content.Context;

/** The context a request is sent for. */
class ResponseHolder {
    final Context context;

    ResponseHolder(Context context) {
        this.context = context;
    }
}
