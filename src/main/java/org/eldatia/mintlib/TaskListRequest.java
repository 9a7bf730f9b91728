package org.eldatia.mintlib;

import android.content.Context;

final class TaskListRequest implements ErrorCallback {
    final Context context;
    final ResultCallback callback;
    private static final String[] strings;

    static {
        String[] decoded = java.util.Collections.nCopies(2, "").toArray(new String[0]);
        unpack("", '\u0002', decoded, 0);
        strings = decoded;
    }

    TaskListRequest(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    // Splits a length-prefixed table into its entries and unmasks each one
    private static int unpack(String packed, int chunkLength, String[] out, int index) {
        if (packed.isEmpty()) return index;
        int pos = 0;
        while (true) {
            out[index++] = unmask(packed.substring(pos, pos + chunkLength));
            pos += chunkLength;
            if (pos >= packed.length()) {
                return index;
            }
            chunkLength = packed.charAt(pos);
            pos++;
        }
    }

    private static String unmask(String value) {
        char[] chars = value.toCharArray();
        int i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 7) {
                case 0: key = 107; break;
                case 1: key = 37; break;
                case 2: key = 41; break;
                case 3: key = 119; break;
                case 4: key = 77; break;
                case 5: key = 84; break;
                default: key = 8; break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    @Override
    public void onError(int errorCode, String message) {
        if(errorCode==1) {
            CredentialStore.request(context, GetURL.baseUrl + strings[1] + GetNet.decode(strings[0]), GetAuth.cred(context), new TaskListHandler(this));
            return;
        }
        callback.onError(errorCode, message);
    }

}
