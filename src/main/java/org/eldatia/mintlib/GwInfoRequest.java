/*
 * Asks gw/info through MapRequest with an empty id part.
 */
package org.eldatia.mintlib;

import android.content.Context;

class GwInfoRequest extends MapRequest {
    GwInfoRequest(Context context, ResultCallback callback) {
        super(context, "gw/info", "", callback);
    }
}
