/*
 * Sends form fields and Bitmaps in one multipart POST once GetURL's gate clears it. Each entry of
 * parts becomes one part named by its key: a Bitmap becomes a PNG file part via GetAuth.encodePng,
 * anything else becomes text through String.valueOf. On code 1 the body is built, and an anonymous
 * Volley request with the credential header is queued. Its raw NetworkResponse goes to
 * JsonResponseListener and its failures go to RequestErrorListener. Any other gate code goes
 * straight to the caller, and the short constructor posts a single image to baseUrl + "avatar".
 */
package org.eldatia.mintlib;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Uploads form fields and images (as PNG files) in one multipart POST. */
class AvatarUploadRequest implements ErrorCallback {
    /**
     * Fixed delimiter between parts; per the multipart rule, its bytes must not occur inside any
     * part's content, or the server would split the part there.
     */
    private static final String BOUNDARY = "mintlib-part-boundary";
    final Context context;
    final ResultCallback callback;
    final String url;
    final HashMap<String, Object> parts;

    AvatarUploadRequest(Context context, ResultCallback callback, String filename, Bitmap image) {
        // Map.of throws on a null filename or image; the copy into a HashMap fits the parts
        // field's type.
        this(context, callback, GetURL.baseUrl + "avatar", new HashMap<>(Map.of(filename, image)));
    }

    AvatarUploadRequest(Context context, ResultCallback callback, String url, HashMap<String, Object> parts) {
        this.context = context;
        this.callback = callback;
        this.url = url;
        this.parts = parts;
    }

    /**
     * Layout per part is "--boundary", CRLF, the headers, a blank line, the content, then CRLF,
     * with "--boundary--" closing the body. Parts follow HashMap order, so no order is fixed. An
     * empty map yields only the closing line. Example: {"nick": "Ann"} gives a part with the
     * header name="nick" followed by Ann.
     */
    byte[] body() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<String, Object> part : parts.entrySet()) {
            boolean image = part.getValue() instanceof Bitmap;
            String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + part.getKey() + "\""
                    + (image ? "; filename=\"" + part.getKey() + "\"\r\nContent-Type: image/png" : "") + "\r\n\r\n";
            body.writeBytes(head.getBytes(StandardCharsets.UTF_8));
            // A null text value is sent as the four characters null.
            body.writeBytes(image ? GetAuth.encodePng((Bitmap) part.getValue()) : String.valueOf(part.getValue()).getBytes(StandardCharsets.UTF_8));
            body.writeBytes("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        body.writeBytes(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return body.toByteArray();
    }

    @Override
    public void onError(int code, String message) {
        if (code != 1) {
            callback.onError(code, message);
            return;
        }
        // The body is built once, before queueing, so a retried send repeats the same bytes.
        byte[] body = body();
        Response.Listener<NetworkResponse> listener = new JsonResponseListener(this);
        CredentialStore.add(context, new Request<NetworkResponse>(Request.Method.POST, url, new RequestErrorListener(callback)) {
            @Override
            public String getBodyContentType() {
                return "multipart/form-data; boundary=" + BOUNDARY;
            }

            @Override
            public byte[] getBody() {
                return body;
            }

            @Override
            public Map<String, String> getHeaders() {
                // Headers are read at send time from the current credential; a null credential
                // sends no Authorization header.
                return CredentialRequest.headers(GetAuth.cred(context));
            }

            @Override
            protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
                // Passes the response through unparsed, leaving its interpretation to the
                // listener.
                return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(NetworkResponse response) {
                listener.onResponse(response);
            }
        });
    }
}
