/*
 * Turns a JSON reply into a call on the callback of the QuizRequest it wraps. A static block first
 * fills a seven-slot key table by XOR-decoding chunks, each led by its length, and onJsonResponse
 * reads those keys to branch on a numeric status. Status 1 builds a string map for
 * onSuccessHashMap. Status 2 either shows a toast and finishes the host Activity or reports an
 * error, and status 10 reports low credit. Read failures and transport errors both reach the
 * callback's onError.
 */
package org.eldatia.mintlib;

import android.app.Activity;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class ActivityResponseHandler implements JsonCallback {
    private static final String[] stringTable;
    static {
        // All seven slots start as empty strings, so a slot the decoder never writes still holds a
        // non-null value.
        String[] table = java.util.Collections.nCopies(7, "").toArray(new String[0]);
        int tableIndex = 0;
        String encoded = "";
        int encLen = encoded.length();
        // Only the first chunk's length is fixed; every later length is read as a char from the
        // encoded text itself.
        int chunkLen = 6;
        int idx = -1;
        boolean secondPart = false;

        while (!encoded.isEmpty()) {
            idx++;
            // idx is advanced past the length char before slicing; starting it at -1 makes the
            // first chunk begin at index 0.
            char[] charArray = encoded.substring(idx, idx + chunkLen).toCharArray();
            int i = 0;
            // XOR every character with a key that rotates over seven values
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 12;
                        break;
                    case 1:
                        key = 3;
                        break;
                    case 2:
                        key = 81;
                        break;
                    case 3:
                        key = 42;
                        break;
                    case 4:
                        key = 85;
                        break;
                    case 5:
                        key = 73;
                        break;
                    default:
                        key = 1;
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
            // Decoding runs over two sources in turn: when the first runs out, the cursor resets
            // to -1 with a first chunk of four chars, and running out of the second ends the loop.
            if (secondPart) {
                break;
            }
            secondPart = true;
            encoded = "";
            encLen = "".length();
            chunkLen = 4;
            idx = -1;
        }
        stringTable = table;
    }
    /**
     * The holder supplies both the callback and the Context used for the toast and the finish
     * call.
     */
    final QuizRequest holder;
    ActivityResponseHandler(QuizRequest h) { holder = h; }
    @Override
    public void onJsonResponse(JSONObject response) {
        try {
            int success = response.getInt(stringTable[1]);
            // Any status other than 1, 2 or 10 falls through without calling the callback.
            if (success == 1) {
                String message = response.getString("");
                JSONArray dataArray = response.getJSONArray("");
                HashMap<String, String> result = new HashMap<>();
                // When the message contains the marker key, GetNet.extractLink splits it and its
                // two parts go under separate keys; otherwise the whole message is stored and
                // another key is mapped to null.
                if (message.contains(stringTable[5])) {
                    String[] extracted = GetNet.extractLink(message);
                    result.put("", extracted[1]);
                    result.put(stringTable[2], extracted[0]);
                }else{
                    result.put("", message);
                    result.put(stringTable[3], null);
                }
                result.put("", response.getString(stringTable[4]));
                // Array items are keyed by their index as text, so a three-item array adds "0",
                // "1" and "2".
                for (int i = 0; i < dataArray.length(); i++) {
                    result.put(String.valueOf(i), dataArray.getString(i));
                }
                holder.callback.onSuccessHashMap(result);
            } else if (success == 2) {
                int code = response.getInt(stringTable[0]);
                String message = response.getString(stringTable[6]);
                // Code 0 closes the screen: the context is cast to Activity, so a non-Activity
                // context makes the cast throw, and the catch below reports that as an error.
                if (code == 0) {
                    Toast.makeText(holder.context, message, Toast.LENGTH_LONG).show();
                    ((Activity) holder.context).finish();
                } else {
                    holder.callback.onError(0, message);
                }
            } else if (success == 10) {
                holder.callback.onLowCredit();
            }
        } catch (Exception e) {
            holder.callback.onError(0, "" + e.getMessage());
        }
    }
    /**
     * Transport errors keep their original code and message.
     */
    @Override
    public void onError(int errorCode, String errorMessage) { holder.callback.onError(errorCode, errorMessage); }
}
