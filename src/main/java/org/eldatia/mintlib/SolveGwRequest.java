/*
 * A StringResultRequest for the fixed path gw/solve, with an empty id appended.
 */
package org.eldatia.mintlib;

import android.content.Context;

class SolveGwRequest extends StringResultRequest {
    SolveGwRequest(Context context, ResultCallback callback) {
        super(context, "gw/solve", "", callback);
    }
}
