/*
 * Claims one activity reward: with null parameters, AuthRequest GETs activity/reward/<rewardId>
 * and answers through SuccessResponseHandler.
 */
package org.eldatia.mintlib;

import android.content.Context;

class ActivityRewardClaimRequest extends AuthRequest {
    ActivityRewardClaimRequest(Context context, int rewardId, ResultCallback callback) {
        super(context, "activity/reward/" + rewardId, null, callback);
    }

    @Override
    JsonCallback handler() {
        return new SuccessResponseHandler(this);
    }
}
