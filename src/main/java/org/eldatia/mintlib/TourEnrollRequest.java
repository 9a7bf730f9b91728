/*
 * Enrolls the user in the tour through StringResultRequest, with no id added to the path.
 */
package org.eldatia.mintlib;

import android.content.Context;

class TourEnrollRequest extends StringResultRequest {
    TourEnrollRequest(Context context, ResultCallback callback) {
        super(context, "tour/enroll", "", callback);
    }
}
