package org.eldatia.mintlib;

import android.content.Context;

class LottoHistoryRequest extends TimedListRequest {
    LottoHistoryRequest(Context context, ResultCallback callback) {
        super(context, "lotto/history", callback);
    }
}
