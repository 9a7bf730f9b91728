package org.eldatia.mintlib;

import android.content.Context;

/** A game round: its answer is a message, maybe with a link, and the round's values. */
class QuizRequest extends AuthRequest {
    QuizRequest(Context context, String key, String endTime, ResultCallback callback) {
        super(context, "quiz/" + key + "/" + endTime, null, callback);
    }

    @Override
    JsonCallback handler() {
        return new ActivityResponseHandler(this);
    }
}
