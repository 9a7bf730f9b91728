/*
 * Sends a tour answer. The id is the question id, a slash, then the URL-encoded answer, so
 * question 3 with "Paris" becomes "3/Paris".
 */
package org.eldatia.mintlib;

import android.content.Context;
import android.net.Uri;

class TourAnsRequest extends StringResultRequest {
    TourAnsRequest(Context context, String answer, int questionId, ResultCallback callback) {
        super(context, "tour/answer/", questionId + "/" + Uri.encode(answer), callback);
    }
}
