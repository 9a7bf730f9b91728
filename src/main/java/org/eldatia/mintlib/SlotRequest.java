/*
 * Builds a MapRequest for slot/info; the caller's context and callback pass straight through.
 */
package org.eldatia.mintlib;

import android.content.Context;

class SlotRequest extends MapRequest {
    SlotRequest(Context context, ResultCallback callback) {
        super(context, "slot/info", "", callback);
    }
}
