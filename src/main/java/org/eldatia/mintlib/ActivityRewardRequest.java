package org.eldatia.mintlib;

import android.content.Context;

class ActivityRewardRequest extends ListCallbackHolder {
    ActivityRewardRequest(Context context, ResultCallback callback) {
        super(context, "activity/rewards", callback);
    }
}
