/*
 * Turns a raw network response into a callback on the owning AvatarUploadRequest. The body is
 * parsed as a JSON object, and a status integer under the first key decides between success and
 * error. The payload or message under one of the other keys is then passed on. A parse failure
 * also becomes an error callback, carrying the exception message. The key table is built once,
 * when the class loads.
 */
package org.eldatia.mintlib;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class JsonResponseListener implements Response.Listener<NetworkResponse> {

    /**
     * Only its callback field is read, so the owner's callback must be set before any response is
     * delivered.
     */
    final AvatarUploadRequest owner;

    JsonResponseListener(AvatarUploadRequest parent) {
        this.owner = parent;
    }

    @Override
    public void onResponse(NetworkResponse response) {
        try {
            // The body bytes are decoded with the platform default charset.
            JSONObject json = new JSONObject(new String(response.data));
            // Only a status of exactly 1 counts as success; any other value, such as 0 or 2,
            // reports error code 0 with the text under the second key. A missing key throws and
            // falls into the catch below.
            if(json.getInt(jsonKeys[0]) == 1) {
                owner.callback.onSuccess(json.getString(jsonKeys[2]));
            }else {
                owner.callback.onError(0,json.getString(jsonKeys[1]));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Concatenating with "" turns a null exception message into the text "null" rather
            // than passing null on.
            owner.callback.onError(0,""+e.getMessage());
        }
    }

    /**
     * Indexed 0 for the status, 1 for the error message and 2 for the success payload, matching
     * their use in onResponse.
     */
    private static final String[] jsonKeys;
    static {
        // Decodes a packed block of length-prefixed, XOR-masked strings
        String[] result = java.util.Collections.nCopies(3, "").toArray(new String[0]);
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 6;
        int pos = -1;
        // Each pass takes segmentLength chars after pos, unmasks them into one entry, then reads
        // the next segment's length from the single char that follows it.
        while (!packed.isEmpty()) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int k = 0;
            do {
                int mask;
                // The mask cycles through seven values by position in the segment, so char k is
                // XORed with the value for k mod 7.
                switch (k % 7) {
                    case 0:
                        mask = 80;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 77;
                        break;
                    case 3:
                        mask = 61;
                        break;
                    case 4:
                        mask = 46;
                        break;
                    case 5:
                        mask = 36;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                chars[k] = (char) (chars[k] ^ mask);
                k++;
            } while (k < chars.length);
            result[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            break;
        }

        jsonKeys = result;
    }
}
