package org.eldatia.mintlib;

import android.content.Context;

class QuizRewardRequest extends StringResultRequest {
    QuizRewardRequest(Context context, String channelId, int selectedAnswer, ResultCallback callback) {
        super(context, "quiz/reward/", channelId + "/" + selectedAnswer, callback);
    }
}
