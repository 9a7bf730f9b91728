/*
 * Fetches ip/categories through ListRequest for the callback.
 */
package org.eldatia.mintlib;

import android.content.Context;

class IpCatRequest extends ListRequest {
    IpCatRequest(Context context, ResultCallback callback) {
        super(context, "ip/categories", callback);
    }
}
