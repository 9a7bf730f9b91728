package org.eldatia.mintlib;

import android.content.Context;

final class RequestCallback2 implements ErrorCallback {

    private static final String endpointSuffix;

    // Decodes the XOR-masked endpoint suffix.
    static {
        char[] chars = "".toCharArray();
        int pos = 0;
        if (chars.length > 0) do {
            int key;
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
        endpointSuffix = new String(chars).intern();
    }

    final Context context;
    final String userId;
    final ResultCallback callback;

    RequestCallback2(Context context, String userId, ResultCallback callback) {
        this.context = context;
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String payload) {
        int flag = GetAuth.flag;
        if (code == 1) {
            CredentialStore.send(context, GetURL.baseUrl + RequestCallback2.endpointSuffix + userId, GetAuth.cred(context),
                    new CredentialCallback(this));
            if (flag == 0) return;
        }
        callback.onError(code, payload);
    }
}
