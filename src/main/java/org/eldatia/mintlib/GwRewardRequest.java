/*
 * Asks gw/reward/<id> through StringResultRequest for the given callback.
 */
package org.eldatia.mintlib;

import android.content.Context;

class GwRewardRequest extends StringResultRequest {
    GwRewardRequest(Context context, String id, ResultCallback callback) {
        super(context, "gw/reward/", id, callback);
    }
}
