/*
 * Converts a JSON reply into a flat string map for the callback of the MapRequest it wraps. A
 * static block decodes three lookup keys by XORing each char with one of seven values chosen by
 * its position. onJsonResponse stores one string field under one key, then each element of a JSON
 * array under its index. Any read failure or transport error goes to onError.
 */
package org.eldatia.mintlib;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class HashMapResponseHandler implements JsonCallback {
    private static final String[] stringTable;
    static {
        String[] table = java.util.Collections.nCopies(3, "").toArray(new String[0]);
        int tableIndex = 0;
        String encoded = "";
        int encLen = encoded.length();
        // The first chunk is four chars long; every later chunk length is read from the char just
        // before that chunk.
        int chunkLen = 4;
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
                        key = 66;
                        break;
                    case 1:
                        key = 68;
                        break;
                    case 2:
                        key = 98;
                        break;
                    case 3:
                        key = 28;
                        break;
                    case 4:
                        key = 38;
                        break;
                    case 5:
                        key = 41;
                        break;
                    default:
                        key = 6;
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
            // There is a single encoded source here, so running out of it ends decoding.
            break;
        }
        stringTable = table;
    }
    final MapRequest owner;
    HashMapResponseHandler(MapRequest m) { owner = m; }
    @Override
    public void onJsonResponse(JSONObject response) {
        try {
            HashMap<String, String> data = new HashMap<>();
            data.put(stringTable[1], response.getString(stringTable[2]));
            JSONArray listData = response.getJSONArray(stringTable[0]);
            // A two-element array adds the keys "0" and "1" after the single named field.
            for (int i=0; i<listData.length(); i++) data.put(String.valueOf(i), listData.getString(i));
            owner.callback.onSuccessHashMap(data);
        } catch (Exception e) {
            owner.callback.onError(0, "" + e.getMessage());
        }
    }
    @Override
    public void onError(int errorCode, String errorMessage) { owner.callback.onError(errorCode, errorMessage); }
}
