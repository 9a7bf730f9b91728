/*
 * Fetches offerwall data for the current user. api gathers a publisher id, user, API key, stored
 * token, offer limit and a field map from config, auth and preferences into static fields, then
 * posts a credentialed request whose result goes to OfferwallResponseHandler. requestOffers copies
 * those fields into a session JSON and issues an authenticated request through OfferListCallback,
 * and readOffers converts a JSON array of offers into maps using the field map. api must run
 * first, since only it sets the shared static fields the other two read.
 */
package org.eldatia.mintlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Offerwalls {
    private static int offerCount;
    private static String publisherId, userId, apiKey, storedToken, sessionKey;
    private static String[] offerTypes;
    private static Map<String, String> offerMap;
    private static String defaultOffer;

    /**
     * Every call overwrites all the static fields, so the latest caller's settings apply to later
     * requests.
     */
    public static void api(Context context, String key, onResponse callback) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        publisherId = GetNet.getConfig(lookupStrings[2]);
        userId = GetAuth.user(context);
        apiKey = GetNet.getConfig(lookupStrings[6]);
        storedToken = prefs.getString(lookupStrings[7], "");
        String count = GetNet.getConfig(lookupStrings[4]);
        // A missing setting becomes "0", which readOffers treats as no limit; a non-numeric value
        // throws NumberFormatException.
        if(count == null) {
            count = "0";
        }
        offerCount = Integer.parseInt(count);
        // Maps each output key to a key path in an offer's JSON.
        offerMap = RequestCallback.toMap(GetNet.getObject("offerMap"));
        sendRequest(context, new OfferwallResponseHandler(context, key, callback));
    }
    static void requestOffers(JSONObject sessionJson, Context context, StringListCallback callback) {
        try {
            // A JSONException aborts the chain silently, so the remaining fields are not added.
            sessionJson.put("publisherId", publisherId).put("userId", userId).put("apiKey", apiKey)
                    .put("token", storedToken).put("count", offerCount);
        } catch (JSONException ignored) {
        }
        GetURL.requestWithAuth(context, new OfferListCallback(sessionJson, callback, context));
    }

    /**
     * The path is split by a table separator: one piece reads a string field, two read an array
     * element, three read a field of an object inside an array, so items, 0, title reads
     * items[0].title; a missing array or more than three pieces yields an empty string.
     */
    private static String extractValue(JSONObject jsonObject, String keyPath) {
        String[] keys = keyPath.split(lookupStrings[0]);
        if (keys.length == 1)
            return jsonObject.optString(keys[0]);
        if (jsonObject.optJSONArray(keys[0]) == null)
            return "";
        if (keys.length == 2)
            return jsonObject.optJSONArray(keys[0]).optString(Integer.parseInt(keys[1]));
        if (keys.length == 3)
            return jsonObject.optJSONArray(keys[0]).optJSONObject(Integer.parseInt(keys[1])).optString(keys[2]);

        return "";
    }

    /** At most offerCount offers (all where the setting is absent), each read by offerMap's key paths; defaultOffer where the answer has no value. */
    static ArrayList<HashMap<String, String>> readOffers(JSONArray offers) {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        // A null array gives an empty list; with offerCount 3 and five offers only the first three
        // are read, and with 0 all five are.
        for (int i = 0; offers != null && i < offers.length() && (offerCount == 0 || i < offerCount); i++) {
            HashMap<String, String> offer = new HashMap<>();
            for (Map.Entry<String, String> path : offerMap.entrySet()) {
                String value = extractValue(offers.optJSONObject(i), path.getValue());
                // Empty values are replaced by defaultOffer so every map holds every key.
                offer.put(path.getKey(), value.isEmpty() ? defaultOffer : value);
            }
            list.add(offer);
        }
        return list;
    }

    private static void sendRequest(Context context, ResultCallback callback) {
        String credential = GetAuth.cred(context);
        // Without a credential the callback gets code -1 at once and no request is sent.
        if (credential == null) { callback.onError(-1, lookupStrings[3]); return; }
        CredentialRequest request = new CredentialRequest(Request.Method.POST, GetURL.baseUrl + lookupStrings[1],
                new ResultListener(callback),
                new RequestErrorListener(callback), credential);
        // The request is queued through CredentialStore, which carries it out.
        CredentialStore.add(context, request);
    }



    private static final String[] lookupStrings;

    // Decodes the obfuscated string table
    static {
        String enc = "";
        // Same chunked XOR scheme as HtmlGame, with eight slots, a first chunk of seven, a
        // second-input chunk of three and a different key cycle.
        String[] table = java.util.Collections.nCopies(8, "").toArray(new String[0]);
        int idx = 0;
        int chunkLength = 7;
        int pos = 0;
        boolean secondPart = false;
        while (!enc.isEmpty()) {
            char[] chars = enc.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 45;
                        break;
                    case 3:
                        mask = 35;
                        break;
                    case 4:
                        mask = 3;
                        break;
                    case 5:
                        mask = 121;
                        break;
                    default:
                        mask = 43;
                        break;
                }
                chars[k] = (char) (chars[k] ^ mask);
                k++;
            } while (k < chars.length);
            table[idx++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < enc.length()) {
                chunkLength = enc.charAt(pos);
                pos++;
            } else if (!secondPart) {
                enc = "";
                chunkLength = 3;
                pos = 0;
                secondPart = true;
            } else {
                break;
            }
        }
        lookupStrings = table;
        offerTypes = new String[0];
        // The fallback value for empty offer fields comes from table slot 5.
        defaultOffer = lookupStrings[5];
    }
}
