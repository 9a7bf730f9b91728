/*
 * Listens for Volley string responses on behalf of a ResponseHolder; onResponse takes no action on
 * the reply.
 */
package org.eldatia.mintlib;

import com.android.volley.Response;

class VolleyStringListener implements Response.Listener<String> {
    final ResponseHolder owner;
    VolleyStringListener(ResponseHolder r) { owner = r; }
    @Override
    public void onResponse(String response) { }
}
