/*
 * Handles offer URLs. Those without the configured prefix go straight to the callback. For the
 * others, openOffer reads a package id from the query and reports an already installed package as
 * error 1. Otherwise it stores an encrypted package key with a back-dated time, launches the URL
 * as an intent and schedules an ExpiryRunnable. Three static fields hold the pending check: an
 * expiry time five minutes ahead, the Handler and the task, and accessors expose them to the
 * package. reportConversion posts the encrypted package id with stored credentials.
 */
package org.eldatia.mintlib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Tracker {
    /**
     * Each scheduleExpiry call overwrites all three fields with the latest offer's values.
     */
    private static Long expiryMillis = 0L;
    private static Handler handler;
    private static Runnable expiryTask;

    static boolean isPackageInstalled(Context c, String packageId) {
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // which becomes false.
            c.getPackageManager().getApplicationInfo(packageId, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean shouldReload(Context c) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());
        // Returns true only when the stored flag is set; in that case it also writes false under a
        // second preference key.
        if (sp.getBoolean(lookupKeys[4], false)) {
            sp.edit().putBoolean(lookupKeys[10], false).apply();
            return true;
        }

        return false;
    }

    public static void openOffer(Context c, String url, ResultCallback resultCallback) {
        Uri uri = Uri.parse(url);

        if (url.startsWith(lookupKeys[8])) {
            String packageId = uri.getQueryParameter(lookupKeys[0]);

            // Without the package query parameter, only a toast is shown and the callback is never
            // called.
            if (packageId == null) {
                Toast.makeText(c, lookupKeys[5], Toast.LENGTH_LONG).show();
            } else if (isPackageInstalled(c, packageId)) {
                resultCallback.onError(1, lookupKeys[2]);
            } else {
                SharedPreferences sp = c.getApplicationContext().getSharedPreferences(lookupKeys[1], Context.MODE_PRIVATE);
                // The offer preferences file is wiped, so it holds only the key written next. Both
                // edits apply in order.
                sp.edit().clear().apply();

                String packageKey = Cipher.encrypt(lookupKeys[3], packageId, true);
                // The stored time is now minus 1800 days: 1000 * 60 * 60 * 24 * 1800 =
                // 155,520,000,000 ms, computed in long arithmetic.
                sp.edit().putLong(packageKey, System.currentTimeMillis() - (1000L * 60 * 60 * 24 * 1800)).apply();

                try {
                    // The check is scheduled only if startActivity succeeds. On failure a toast is
                    // shown, nothing is scheduled and the callback is not called.
                    c.startActivity(new Intent(lookupKeys[11], uri));
                    scheduleExpiry(sp, c, packageId, new StatusCallback(resultCallback, url));
                } catch (Exception e) {
                    Toast.makeText(c, lookupKeys[9], Toast.LENGTH_LONG).show();
                }
            }
        } else {
            resultCallback.onSuccess(url);
        }
    }

    private static void scheduleExpiry(SharedPreferences sp, Context c, String packageId, ConversionCallback callback) {
        // The expiry is 5 * 60 * 1000 = 300,000 ms ahead, while the task first runs 20,000 ms
        // after posting.
        expiryMillis = System.currentTimeMillis() + (5L * 60 * 1000);
        // new Handler() binds to the calling thread's Looper, so openOffer must run on a thread
        // that has one, such as the main thread.
        handler = new Handler();
        expiryTask = new ExpiryRunnable(c, packageId, sp, callback);
        handler.postDelayed(expiryTask, 20000L);
    }

    private static void reportConversion(Context c, SharedPreferences sp, String packageId) {
        String auth = GetAuth.cred(c);
        // Without credentials or a base URL, no request is sent and nothing reports it.
        if (auth != null && GetURL.baseUrl != null) {
            String url = GetURL.baseUrl + lookupKeys[6];
            // The agent string stored in these preferences serves as the encryption key for the
            // package id.
            String agent = sp.getString(lookupKeys[7], null);
            Map<String, String> params = new HashMap<>();
            params.put("", Cipher.encrypt(agent, packageId, false));

            // No error listener is passed, so a failed post goes unhandled here; success goes to
            // ConversionResponseListener with these preferences.
            CredentialRequest request = new CredentialRequest(Request.Method.POST, url, new JSONObject(params), new ConversionResponseListener(sp), null, auth);
            CredentialStore.add(c, request);
        }
    }

    static void sendConversion(Context c, SharedPreferences sp, String packageId) {
        reportConversion(c, sp, packageId);
    }

    static Long getExpiryMillis() {
        return expiryMillis;
    }

    static Runnable getExpiryTask() {
        return expiryTask;
    }

    static Handler getHandler() {
        return handler;
    }

    /**
     * Twelve strings filled once at class load; they serve as the query parameter name,
     * preferences names, URL prefix, toast and error texts, the request path and the intent
     * action.
     */
    private static final String[] lookupKeys;

    // Unpacks the length-prefixed, XOR-masked chunks of two data blocks into lookupKeys
    static {
        String data = "";
        int dataLen = data.length(), start = 2;
        String[] keys = java.util.Collections.nCopies(12, "").toArray(new String[0]);
        int keysIndex = 0;
        boolean lastBlock = false;
        int i = 0;

        while (!data.isEmpty()) {
            String chunk = data.substring(i, i + start);
            char[] charArray = chunk.toCharArray();
            int len = charArray.length;

            // Each character is XORed with a seven-value key chosen by its position mod 7. Each
            // next chunk's length is the character that follows the previous chunk.
            for (int j = 0; j <= len - 1; j++) {
                charArray[j] ^= switch (j % 7) {
                    case 0 -> 21;
                    case 1 -> 45;
                    case 2 -> 22;
                    case 3 -> 96;
                    case 4 -> 85;
                    case 5 -> 11;
                    default -> 99;
                };
            }

            keys[keysIndex++] = new String(charArray).intern();

            i += start;
            if (i < dataLen) {
                start = data.charAt(i);
                i++;
            } else if (!lastBlock) {
                lastBlock = true;
                data = "";
                dataLen = data.length();
                start = 7;
                i = 0;
            } else {
                break;
            }
        }

        lookupKeys = keys;
    }
}
