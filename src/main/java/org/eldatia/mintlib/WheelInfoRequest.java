/*
 * Fetches the wheel's segment data as a list through ListRequest.
 */
package org.eldatia.mintlib;

import android.content.Context;

class WheelInfoRequest extends ListRequest {
    WheelInfoRequest(Context context, ResultCallback callback) {
        super(context, "wheel/info", callback);
    }
}
