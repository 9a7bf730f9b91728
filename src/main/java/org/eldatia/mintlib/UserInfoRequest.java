/*
 * Fetches the user's info after the readiness signal arrives. onError with code 1 sends an
 * authenticated request to the base URL plus a stored path and routes the reply through
 * RequestCallback. Any other code goes straight to the caller's callback unchanged.
 */
package org.eldatia.mintlib;

import android.content.Context;

final class UserInfoRequest implements ErrorCallback {
    final Context context;
    final ResultCallback callback;
    /**
     * Computed once at class load, so the path is ready before any instance exists.
     */
    private static final String path = unmask("");

    UserInfoRequest(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    // Unmasks a string stored in XOR-masked form
    private static String unmask(String value) {
        char[] chars = value.toCharArray();
        int i = 0;
        // The guard lets an empty input return at once without entering the loop.
        if (chars.length > 0) do {
            int key;
            // The XOR key repeats every seven chars, and XOR-ing twice with the same key gives
            // back the input.
            switch (i % 7) {
                case 0: key = 53; break;
                case 1: key = 22; break;
                case 2: key = 54; break;
                case 3: key = 56; break;
                case 4: key = 28; break;
                case 5: key = 111; break;
                default: key = 98; break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    @Override
    public void onError(int errorCode, String message) {
        // Code 1 starts the real request here; it is not reported as a failure.
        if(errorCode==1) {
            CredentialStore.request(context, GetURL.baseUrl+path, GetAuth.cred(context), new RequestCallback(this));
            return;
        }
        callback.onError(errorCode, message);
    }
}
