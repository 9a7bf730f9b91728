package org.eldatia.mintlib;

import android.content.Context;

class JpzCatRequest extends ListCallbackHolder {
    JpzCatRequest(Context context, ResultCallback callback) {
        super(context, "jpz/categories", callback);
    }
}
