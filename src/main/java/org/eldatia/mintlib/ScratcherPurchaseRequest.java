/*
 * Holds the card id, count, context and result callback of a scratcher purchase and acts as the
 * error callback of an earlier step. When that step reports code 1 it sends a purchase request
 * built from a base URL, the card id and the count; any other code is passed on to the caller's
 * callback. Its two URL fragments are unpacked at class load with the same chunk format as the
 * other string tables, using a different XOR key.
 */
package org.eldatia.mintlib;

import android.content.Context;

final class ScratcherPurchaseRequest implements ErrorCallback {

    final Context context;
    final String cardId;
    final int count;
    final ResultCallback callback;

    /**
     * Two URL fragments: index 1 goes before the card id and index 0 before the count.
     */
    private static final String[] strings;

    // The packed literal holds chunks; the char after each chunk gives the next chunk's length.
    static {
        String[] decoded = java.util.Collections.nCopies(2, "").toArray(new String[0]);
        String packed = "";
        int length = packed.length();
        int count = 0;
        // The first chunk is 3 chars long; pos starts at -1 so the first increment lands on 0.
        int chunkLength = 3;
        int pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            decoded[count++] = decode(packed.substring(pos, pos + chunkLength));
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        strings = decoded;
    }

    /**
     * XORs each char with its own seven-entry key repeated by position mod 7.
     */
    private static String decode(String chunk) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        if (chars.length > 0) do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 47;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 52;
                    break;
                case 3:
                    mask = 42;
                    break;
                case 4:
                    mask = 94;
                    break;
                case 5:
                    mask = 72;
                    break;
                default:
                    mask = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    ScratcherPurchaseRequest(Context context, String cardId, int count, ResultCallback callback) {
        this.context = context;
        this.cardId = cardId;
        this.count = count;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String message) {
        if (code == 1) {
            // The count is appended as decimal text, so a count of 2 ends the URL with "2".
            String url = GetURL.baseUrl + strings[1] + cardId + strings[0] + count;
            // This request is handed to the response handler along with the context and the
            // credentials from GetAuth.
            CredentialStore.request(context, url, GetAuth.cred(context), new MessageResponseHandler(this));
        } else {
            // Any code other than 1 reaches the caller's callback with code and message unchanged.
            callback.onError(code, message);
        }
    }
}
