/*
 * Asks gw/level/<level> through MapRequest, with the level passed unchanged.
 */
package org.eldatia.mintlib;

import android.content.Context;

class GwRequest extends MapRequest {
    GwRequest(Context context, String level, ResultCallback callback) {
        super(context, "gw/level/", level, callback);
    }
}
