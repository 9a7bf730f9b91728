/*
 * Builds Volley JSON requests that carry one authentication header. The constructor hands method,
 * URL, body and listeners to JsonObjectRequest, and Volley later calls getHeaders, which builds
 * the header from the host's owner context.
 */
package org.eldatia.mintlib;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class AuthHeaderRequest extends JsonObjectRequest {

    private static final String authHeader;

    // Decodes the XOR-masked header name.
    static {
        char[] chars = "".toCharArray();
        int pos = 0;
        // The length guard matters because a do-while runs its body once before testing, which
        // would index past the end of a zero-length array.
        if (chars.length > 0) do {
            int key;
            // Picks one of seven mask values by position, so the mask repeats every seven
            // characters.
            switch (pos % 7) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 34;
                    break;
                case 4:
                    key = 32;
                    break;
                case 5:
                    key = 115;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
            pos++;
        } while (pos < chars.length);
        // Interning returns the pooled instance for equal text.
        authHeader = new String(chars).intern();
    }

    final RequestHost host;

    AuthHeaderRequest(RequestHost host, int method, String url, JSONObject body, Response.Listener<JSONObject> successListener,
                     Response.ErrorListener errorListener) {
        super(method, url, body, successListener, errorListener);
        this.host = host;
    }

    /**
     * Builds a new single-entry map on each call; its value comes from GetAuth.cred for the host's
     * owner context.
     */
    public HashMap<String, String> buildAuthHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put(AuthHeaderRequest.authHeader, GetAuth.cred(host.owner.context));
        return headers;
    }

    /**
     * Returns only the authentication entry, replacing Volley's default headers.
     */
    @Override
    public Map getHeaders() {
        return buildAuthHeaders();
    }
}
