package org.eldatia.mintlib;

import android.content.Context;

class TourGetRequest extends MapCallbackHolder {
    TourGetRequest(Context context, ResultCallback callback) {
        super(context, "tour/question", "", callback);
    }
}
