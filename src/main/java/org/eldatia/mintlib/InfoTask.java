package org.eldatia.mintlib;

import android.content.Context;

class InfoTask extends MapRequest {
    InfoTask(Context context, String id, ResultCallback callback) {
        super(context, "tasks/info/", id, callback);
    }
}
