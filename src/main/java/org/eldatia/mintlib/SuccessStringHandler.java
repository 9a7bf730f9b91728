/*
 * Reads one string field, named by a statically XOR-decoded key, from a JSON reply and passes it
 * to onSuccess on the RewardYtRequest's callback. A missing field is reported through onError with
 * code 0. Transport errors pass through with their original code.
 */
package org.eldatia.mintlib;

import org.json.JSONException;
import org.json.JSONObject;

class SuccessStringHandler implements JsonCallback {
    private static final String KEY;
    static {
        char[] charArray = "".toCharArray();
        int i = 0;
        // XOR every character with a key that rotates over seven values
        if (charArray.length > 0) do {
            int n;
            switch (i % 7) {
                case 0: n = 62; break;
                case 1: n = 46; break;
                case 2: n = 126; break;
                case 3: n = 62; break;
                case 4: n = 67; break;
                case 5: n = 58; break;
                default: n = 127; break;
            }
            charArray[i] = (char) (charArray[i] ^ n);
            i++;
        } while (i < charArray.length);
        KEY = new String(charArray).intern();
    }
    final RewardYtRequest owner;
    SuccessStringHandler(RewardYtRequest r) { owner = r; }
    @Override
    public void onJsonResponse(JSONObject response) {
        try {
            String message = response.getString(KEY);
            owner.callback.onSuccess(message);
        } catch (JSONException e) {
            owner.callback.onError(0, "" + e.getMessage());
        }
    }
    @Override
    public void onError(int errorCode, String errorMessage) { owner.callback.onError(errorCode, errorMessage); }
}
