/*
 * Acts as an error callback that answers error code 1 by sending another request through
 * ApiRequest.send. That request goes to the base URL with the email placed between two decoded
 * path pieces. It carries the stored params and a SocialLoginResponseListener bound to this
 * object. Every other error goes to the stored callback unchanged, and the two path pieces come
 * from a static XOR decoding of chunks, each led by its length.
 */
package org.eldatia.mintlib;

import android.content.Context;

import java.util.HashMap;

final class SocialLoginRequest implements ErrorCallback {
    private static final String[] stringTable;
    static {
        String[] table = java.util.Collections.nCopies(2, "").toArray(new String[0]);
        int tableIndex = 0;
        String encoded = "";
        int encLen = encoded.length();
        // The first chunk is five chars long; later lengths are read from the encoded text.
        int chunkLen = 5;
        int idx = -1;

        while (!encoded.isEmpty()) {
            idx++;
            char[] charArray = encoded.substring(idx, idx + chunkLen).toCharArray();
            int i = 0;
            // XOR every character with a key that rotates over seven values
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 89;
                        break;
                    case 1:
                        key = 94;
                        break;
                    case 2:
                        key = 40;
                        break;
                    case 3:
                        key = 73;
                        break;
                    case 4:
                        key = 32;
                        break;
                    case 5:
                        key = 117;
                        break;
                    default:
                        key = 82;
                }
                charArray[i] = (char) (charArray[i] ^ key);
                i++;
            } while (i < charArray.length);

            table[tableIndex++] = new String(charArray).intern();
            idx += chunkLen;
            if (idx < encLen) {
                // each following chunk is preceded by its length
                chunkLen = encoded.charAt(idx);
                continue;
            }
            break;
        }
        stringTable = table;
    }
    final Context context;
    final String email;
    /**
     * The raw map is handed unchanged to ApiRequest.send as the request parameters.
     */
    final HashMap params;
    final ResultCallback callback;
    SocialLoginRequest(Context context, String email, HashMap params, ResultCallback callback) { this.context = context; this.email = email; this.params = params; this.callback = callback; }
    @Override
    public void onError(int errorCode, String errorMessage) {
        // The URL is assembled as base, then slot 1, then the email, then slot 0, so the table
        // order is the reverse of the path order.
        if (errorCode == 1) ApiRequest.send(context, GetURL.baseUrl + stringTable[1] + email + stringTable[0], params, null, true, new SocialLoginResponseListener(this));
        else callback.onError(errorCode, errorMessage);
    }
}
