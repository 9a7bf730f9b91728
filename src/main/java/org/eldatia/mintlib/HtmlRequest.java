/*
 * Asks html/<encoded url> through StringResultRequest, with slashes and query marks escaped into
 * one path segment.
 */
package org.eldatia.mintlib;

import android.content.Context;
import android.net.Uri;

class HtmlRequest extends StringResultRequest {
    HtmlRequest(Context context, String url, ResultCallback callback) {
        super(context, "html/", Uri.encode(url), callback);
    }
}
