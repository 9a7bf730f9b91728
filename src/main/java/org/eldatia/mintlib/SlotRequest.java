package org.eldatia.mintlib;

import android.content.Context;

class SlotRequest extends MapCallbackHolder {
    SlotRequest(Context context, ResultCallback callback) {
        super(context, "slot/info", "", callback);
    }
}
