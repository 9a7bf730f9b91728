package org.eldatia.mintlib;

import android.content.Context;

class RewardYtRequest extends AuthRequest {
    RewardYtRequest(Context context, String surveyHash, ResultCallback callback) {
        super(context, "yt/reward/" + surveyHash, null, callback);
    }

    @Override
    JsonCallback handler() {
        return new SuccessStringHandler(this);
    }
}
