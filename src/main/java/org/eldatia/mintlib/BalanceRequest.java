/*
 * Runs a balance call behind GetURL's gate. On code 1 it POSTs to baseUrl + path + endpoint with
 * the stored credential, and BalanceCallback takes the answer. With no credential, CredentialStore
 * reports -1 to that callback instead. When GetAuth.flag is nonzero, the caller's onError also
 * receives code 1 just after the POST is queued. Any other gate code goes only to the caller's
 * onError.
 */
package org.eldatia.mintlib;

import android.content.Context;

final class BalanceRequest implements ErrorCallback {

    private static final String path;

    // Decodes the XOR-masked path.
    static {
        char[] chars = "".toCharArray();
        int pos = 0;
        if (chars.length > 0) do {
            int key;
            // The key repeats every seven positions, so position 9 uses the same key as position 2
            // (48).
            switch (pos % 7) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 115;
                    break;
                case 4:
                    key = 80;
                    break;
                case 5:
                    key = 46;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
            pos++;
        } while (pos < chars.length);
        path = new String(chars).intern();
    }

    final Context context;
    final String endpoint;
    final ResultCallback callback;

    BalanceRequest(Context context, String endpoint, ResultCallback callback) {
        this.context = context;
        this.endpoint = endpoint;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String message) {
        // The flag is read before the POST is queued, so which branch this call takes is fixed at
        // entry.
        int flag = GetAuth.flag;
        if (code == 1) {
            CredentialStore.send(context, GetURL.baseUrl + path + endpoint, GetAuth.cred(context),
                    new BalanceCallback(this));
            if (flag == 0) return;
        }
        callback.onError(code, message);
    }
}
