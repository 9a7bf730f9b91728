/*
 * Asks gw/hint/<amount> through StringResultRequest, with the amount sent as decimal text.
 */
package org.eldatia.mintlib;

import android.content.Context;

class GwHintRequest extends StringResultRequest {
    GwHintRequest(Context context, int amount, ResultCallback callback) {
        super(context, "gw/hint/", String.valueOf(amount), callback);
    }
}
