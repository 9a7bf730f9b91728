/*
 * Builds a list of string maps from a JSON array in the reply and passes it to the ListRequest's
 * callback. A single array key is XOR-decoded statically. onJsonResponse copies fields of each
 * array object into a map. When the first object carries a position field, each map is inserted in
 * ascending position order rather than arrival order.
 */
package org.eldatia.mintlib;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class ListResponseHandler implements JsonCallback {
    private static final String KEY;
    static {
        char[] charArray = "".toCharArray();
        int i = 0;
        // XOR every character with a key that rotates over seven values
        if (charArray.length > 0) do {
            int n;
            switch (i % 7) {
                case 0: n = 90; break;
                case 1: n = 68; break;
                case 2: n = 54; break;
                case 3: n = 81; break;
                case 4: n = 58; break;
                case 5: n = 1; break;
                default: n = 100; break;
            }
            charArray[i] = (char) (charArray[i] ^ n);
            i++;
        } while (i < charArray.length);
        KEY = new String(charArray).intern();
    }
    final ListRequest owner;
    ListResponseHandler(ListRequest l) { owner = l; }
    @Override
    public void onJsonResponse(JSONObject response) {
        try {
            JSONArray array = response.getJSONArray(KEY);
            ArrayList<HashMap<String, String>> data = new ArrayList<>();
            ArrayList<Integer> positions = new ArrayList<>();
            // The choice to sort is made from the first element alone; if a later element lacks
            // the field, getInt throws and the whole reply is reported as an error.
            boolean hasPositions = array.length() > 0 && array.getJSONObject(0).has("");
            for (int i=0; i<array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                HashMap<String, String> map = new HashMap<>();
                map.put("", obj.getString(""));
                map.put("", obj.getString(""));
                map.put("", obj.getString(""));
                map.put("", obj.getString(""));
                map.put("", obj.getString(""));
                if (hasPositions) {
                    int p = obj.getInt(""), at = 0;
                    while (at < positions.size() && positions.get(at) <= p) at++;
                    positions.add(at, p);
                    // The position and the map are inserted at the same index, which keeps the two
                    // lists aligned for later insertions.
                    data.add(at, map);
                } else {
                    data.add(map);
                }
            }
            owner.callback.onSuccessListHashMap(data);
        } catch (Exception e) {
            owner.callback.onError(0, "" + e.getMessage());
        }
    }
    @Override
    public void onError(int errorCode, String errorMessage) { owner.callback.onError(errorCode, errorMessage); }
}
