/*
 * Fetches the current tour question as a map, with no id.
 */
package org.eldatia.mintlib;

import android.content.Context;

class TourGetRequest extends MapRequest {
    TourGetRequest(Context context, ResultCallback callback) {
        super(context, "tour/question", "", callback);
    }
}
