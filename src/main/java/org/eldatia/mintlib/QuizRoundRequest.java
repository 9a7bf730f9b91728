package org.eldatia.mintlib;

import android.content.Context;

class QuizRoundRequest extends MapCallbackHolder {
    QuizRoundRequest(Context context, ResultCallback callback) {
        super(context, "quiz/round", "", callback);
    }
}
