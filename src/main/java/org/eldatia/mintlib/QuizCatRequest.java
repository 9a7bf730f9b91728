package org.eldatia.mintlib;

import android.content.Context;

class QuizCatRequest extends ListCallbackHolder {
    QuizCatRequest(Context context, ResultCallback callback) {
        super(context, "quiz/categories", callback);
    }
}
