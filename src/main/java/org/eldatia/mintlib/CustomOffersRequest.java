/*
 * Fetches offers/custom through ListRequest for the given callback.
 */
package org.eldatia.mintlib;

import android.content.Context;

class CustomOffersRequest extends ListRequest {
    CustomOffersRequest(Context context, ResultCallback callback) {
        super(context, "offers/custom", callback);
    }
}
