/*
 * Volley JSON request whose headers carry "Authorization: Bearer <reference>". It logs its URL
 * through GetURL.log when built. The shorter constructor sends no body. headers is static, and the
 * multipart upload calls it too, so both kinds of request add the credential by the same rule.
 */
package org.eldatia.mintlib;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** A JSON request that carries the user's credential, where there is one. */
class CredentialRequest extends JsonObjectRequest {
    final String reference;

    CredentialRequest(int method, String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String reference) {
        this(method, url, null, listener, errorListener, reference);
    }

    CredentialRequest(int method, String url, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String reference) {
        super(method, url, body, listener, errorListener);
        this.reference = reference;
        // Prints only when GetURL.verbose is set.
        GetURL.log(url);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers(reference);
    }

    static Map<String, String> headers(String reference) {
        Map<String, String> headers = new HashMap<>();
        // A null reference gives an empty map, so the request goes out without authorization.
        if (reference != null) headers.put("Authorization", "Bearer " + reference);
        return headers;
    }
}
