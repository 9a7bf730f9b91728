/*
 * Fetches the tour ranking as a list through ListRequest.
 */
package org.eldatia.mintlib;

import android.content.Context;

class TourRankRequest extends ListRequest {
    TourRankRequest(Context context, ResultCallback callback) {
        super(context, "tour/rank", callback);
    }
}
