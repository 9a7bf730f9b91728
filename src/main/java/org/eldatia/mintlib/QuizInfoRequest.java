package org.eldatia.mintlib;

import android.content.Context;

class QuizInfoRequest extends MapRequest {
    QuizInfoRequest(Context context, String channelId, ResultCallback callback) {
        super(context, "quiz/info/", channelId, callback);
    }
}
