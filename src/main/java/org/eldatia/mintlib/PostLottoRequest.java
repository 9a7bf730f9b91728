package org.eldatia.mintlib;

import android.content.Context;
import android.net.Uri;

class PostLottoRequest extends StringResultRequest {
    PostLottoRequest(Context context, String choiceData, ResultCallback callback) {
        super(context, "lotto/post/", Uri.encode(choiceData), callback);
    }
}
