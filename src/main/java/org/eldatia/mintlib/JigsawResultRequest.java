/*
 * Submits a jigsaw result after GetURL's gate. On code 1 it POSTs params as JSON, with the
 * credential, to baseUrl + endpoint, and JigsawResultHandler reports the answer. endpoint is built
 * once per class load by the static block.
 */
package org.eldatia.mintlib;

import java.util.HashMap;

class JigsawResultRequest implements ErrorCallback {
    private static final String endpoint;
    static {
        char[] charArray = "".toCharArray();
        int i = 0;
        // XOR every character with a key that rotates over seven values
        if (charArray.length > 0) do {
            int n;
            // The key cycles over seven values by index; index 8 gives 8 % 7 = 1, so key 17.
            switch (i % 7) {
                case 0: n = 24; break;
                case 1: n = 17; break;
                case 2: n = 80; break;
                case 3: n = 64; break;
                case 4: n = 20; break;
                case 5: n = 29; break;
                default: n = 69; break;
            }
            charArray[i] = (char) (charArray[i] ^ n);
            i++;
        } while (i < charArray.length);
        endpoint = new String(charArray).intern();
    }
    final jigsawPuzzle puzzle;
    final HashMap params;
    JigsawResultRequest(jigsawPuzzle p, HashMap pr) { puzzle = p; params = pr; }
    @Override
    public void onError(int errorCode, String errorMessage) {
        if (errorCode == 1) {
            // retry false means one attempt with a 20 s timeout.
            ApiRequest.send(puzzle.getContext(), GetURL.baseUrl + endpoint, params, GetAuth.cred(puzzle.getContext()), false, new JigsawResultHandler(this));
        }
    }
}
