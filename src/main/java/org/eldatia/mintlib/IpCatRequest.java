package org.eldatia.mintlib;

import android.content.Context;

class IpCatRequest extends ListCallbackHolder {
    IpCatRequest(Context context, ResultCallback callback) {
        super(context, "ip/categories", callback);
    }
}
