package org.eldatia.mintlib;

import android.content.Context;

class QuizRoundRequest extends MapRequest {
    QuizRoundRequest(Context context, ResultCallback callback) {
        super(context, "quiz/round", "", callback);
    }
}
