/*
 * Sends params as a JSON POST body through the library's shared queue, with the credential as a
 * Bearer header where it is not null; failures reach the callback with code 0 and Volley's
 * message.
 */
package org.eldatia.mintlib;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import java.util.HashMap;

import org.json.JSONObject;

/** POSTs parameters as JSON, with the credential where one is given. */
final class ApiRequest {
    static void send(Context context, String url, HashMap params, String credential, boolean retry, JsonCallback callback) {
        CredentialRequest request = new CredentialRequest(Request.Method.POST, url, new JSONObject(params), callback::onJsonResponse,
                error -> callback.onError(0, GetURL.message(error)), credential);
        // Timeout is 20 s; retry true allows one retry, false none; a backoff multiplier of 1
        // keeps the second attempt's timeout at 20 s.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, retry ? 1 : 0, 1.0F));
        CredentialStore.add(context, request);
    }
}
