/*
 * Asks quiz/fifty/<channelId> through MapRequest, which receives the base path and the id
 * separately.
 */
package org.eldatia.mintlib;

import android.content.Context;

class FiftyRequest extends MapRequest {
    FiftyRequest(Context context, String channelId, ResultCallback callback) {
        super(context, "quiz/fifty/", channelId, callback);
    }
}
