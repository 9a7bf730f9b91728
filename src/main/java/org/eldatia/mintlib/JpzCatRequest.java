package org.eldatia.mintlib;

import android.content.Context;

class JpzCatRequest extends ListRequest {
    JpzCatRequest(Context context, ResultCallback callback) {
        super(context, "jpz/categories", callback);
    }
}
