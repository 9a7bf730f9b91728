package org.eldatia.mintlib;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class JsonResultParser implements JsonCallback {
    private static final String[] strings;

    static {
        String[] decoded = java.util.Collections.nCopies(22, "").toArray(new String[0]);
        int next = unpack("", '\u0003', decoded, 0);
        unpack("", '\u0005', decoded, next);
        strings = decoded;
    }

    final ResultListener listener;

    JsonResultParser(ResultListener listener) {
        this.listener = listener;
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
                case 0: key = 37; break;
                case 1: key = 25; break;
                case 2: key = 114; break;
                case 3: key = 105; break;
                case 4: key = 122; break;
                case 5: key = 42; break;
                default: key = 86; break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    @Override
    public void onJsonResponse(JSONObject response) {
        try {
            long dataCurrentUnix = Long.parseLong(GetNet.decode(strings[3]));
            ArrayList<HashMap<String, String>> data = new ArrayList<>();

            JSONArray dataAr = response.getJSONArray(strings[13]);
            for(int i=0;i<dataAr.length();i++) {
                JSONObject ob = dataAr.getJSONObject(i);

                HashMap<String, String> map = new HashMap<>();

                map.put(strings[11], ob.getString(strings[17]));
                map.put(strings[18], ob.getString(strings[14]));
                map.put(strings[8], ob.getString(strings[12]));
                map.put(strings[10], ob.getString(strings[4]));
                map.put(strings[0], ob.getString(strings[1]));
                map.put(strings[20], ob.getString(strings[15]));

                long createdMili = 1000*Long.parseLong(ob.getString(strings[16]));

                map.put(strings[9], String.valueOf(createdMili-dataCurrentUnix));

                data.add(map);
            }
            listener.callback.onSuccessListHashMap(data);

            HashMap<String, String> map = new HashMap<>();
            map.put(strings[21], response.getString(strings[19]));
            map.put(strings[2], response.getString(strings[7]));
            map.put(strings[5], response.getString(strings[6]));
            listener.callback.onSuccessHashMap(map);
        } catch (Exception e) { listener.callback.onError(0, e.getMessage()); }
    }

    @Override
    public void onError(int errorCode, String message) {
        listener.callback.onError(errorCode, message);
    }

}
