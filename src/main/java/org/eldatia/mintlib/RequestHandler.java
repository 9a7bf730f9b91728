package org.eldatia.mintlib;

import android.content.Context;

final class RequestHandler implements ErrorCallback {

    final Context context;
    final String token;
    final int version;
    final ResultCallback handler;

    private static final String[] strings;

    // The packed literal holds chunks; the char after each chunk gives the next chunk's length.
    static {
        String[] decoded = java.util.Collections.nCopies(2, "").toArray(new String[0]);
        String packed = "";
        int length = packed.length();
        int count = 0;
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

    RequestHandler(final Context context, String token, int version, ResultCallback handler) {
        this.context = context;
        this.token = token;
        this.version = version;
        this.handler = handler;
    }

    @Override
    public void onError(int globalResult, final String err) {
        if (globalResult == 1) {
            String setUrl = GetURL.baseUrl + strings[1] + token + strings[0] + version;
            CredentialStore.request(context, setUrl, GetAuth.cred(context), new MessageResponseHandler(this));
        } else {
            this.handler.onError(globalResult, err);
        }
    }
}
