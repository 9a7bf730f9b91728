package org.eldatia.mintlib;

import android.content.Context;

class QuizCatRequest extends ListRequest {
    QuizCatRequest(Context context, ResultCallback callback) {
        super(context, "quiz/categories", callback);
    }
}
