/*
 * Reads one string field, named by a statically XOR-decoded key, from a JSON reply and passes it
 * to onSuccess on the StringResultRequest's callback. A missing field or other failure is reported
 * through onError with code 0. Transport errors pass through with their own code.
 */
package org.eldatia.mintlib;

import org.json.JSONObject;

class StringFieldHandler implements JsonCallback {
    private static final String KEY;
    static {
        char[] charArray = "".toCharArray();
        int i = 0;
        // XOR every character with a key that rotates over seven values
        if (charArray.length > 0) do {
            // The XOR value depends on i % 7, so the eighth char reuses the first value, 115.
            int n;
            switch (i % 7) {
                case 0: n = 115; break;
                case 1: n = 83; break;
                case 2: n = 119; break;
                case 3: n = 44; break;
                case 4: n = 86; break;
                case 5: n = 27; break;
                default: n = 26; break;
            }
            charArray[i] = (char) (charArray[i] ^ n);
            i++;
        } while (i < charArray.length);
        KEY = new String(charArray).intern();
    }
    final StringResultRequest owner;
    StringFieldHandler(StringResultRequest s) { owner = s; }
    @Override
    public void onJsonResponse(JSONObject response) {
        try {
            String value = response.getString(KEY);
            owner.callback.onSuccess(value);
        } catch (Exception e) {
            owner.callback.onError(0, "" + e.getMessage());
        }
    }
    @Override
    public void onError(int errorCode, String errorMessage) { owner.callback.onError(errorCode, errorMessage); }
}
