package org.eldatia.mintlib;

import android.content.Context;

class LottoRequest extends AuthRequest {
    LottoRequest(Context context, ResultCallback callback) {
        super(context, "lotto", null, callback);
    }

    @Override
    JsonCallback handler() {
        return new JsonResultParser(new ResultListener(callback));
    }
}
