/*
 * Supplies a Volley error listener whose callback leaves the reported failure unhandled.
 */
package org.eldatia.mintlib;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

// Ignores request errors
final class NoOpErrorListener implements ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
