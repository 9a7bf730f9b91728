/*
 * Fetches the video offer list through ListRequest, using the "yt/list" path.
 */
package org.eldatia.mintlib;

import android.content.Context;

class YtRequest extends ListRequest {
    YtRequest(Context context, ResultCallback callback) {
        super(context, "yt/list", callback);
    }
}
