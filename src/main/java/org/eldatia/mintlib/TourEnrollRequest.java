package org.eldatia.mintlib;

import android.content.Context;

class TourEnrollRequest extends StringResultHolder {
    TourEnrollRequest(Context context, ResultCallback callback) {
        super(context, "tour/enroll", "", callback);
    }
}
