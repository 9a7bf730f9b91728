/*
 * Fetches activity/rewards through ListRequest, which is given the host's callback.
 */
package org.eldatia.mintlib;

import android.content.Context;

class ActivityRewardRequest extends ListRequest {
    ActivityRewardRequest(Context context, ResultCallback callback) {
        super(context, "activity/rewards", callback);
    }
}
