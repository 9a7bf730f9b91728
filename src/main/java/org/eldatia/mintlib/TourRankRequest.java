package org.eldatia.mintlib;

import android.content.Context;

class TourRankRequest extends ListCallbackHolder {
    TourRankRequest(Context context, ResultCallback callback) {
        super(context, "tour/rank", callback);
    }
}
