/*
 * Builds and sends the account requests: registration, several logins, password reset, user info,
 * balance, profile, avatar upload and confirmation or reset links. Every request key, path and
 * default text is read by index from the strings table, which the static initializer fills when
 * the class loads. register and reset build JSON POSTs here and the link methods build GET string
 * requests, all queued through CredentialStore.add; the other methods hand a prepared request
 * object to GetURL.requestWithAuth. register, pLogin and reset first encrypt a value with a key
 * read from default shared preferences, and register and the three logins attach the deviceId
 * result.
 */
package org.eldatia.mintlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaDrm;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Authentication module: register, login, profile, avatar, password reset.
 */
public class GetAuth {
    /**
     * Tries four MediaDrm schemes in turn; for the first that can be created and queried it reads
     * a byte-array property, turns it into text, appends the package name and Base64-encodes the
     * whole without line wraps. Any exception moves on to the next scheme, and if all four fail
     * the result is just the Base64 of the package name bytes, so the method never throws and
     * always returns a value.
     */
    private static String deviceId(Context context) {
        byte[] pkg = context.getPackageName().getBytes();
        try {
            MediaDrm drm = new MediaDrm(new UUID(-1301668207276963122L, -6645017420763422227L));
            return Base64.encodeToString((new String(drm.getPropertyByteArray(strings[31]), strings[13]) + new String(pkg, strings[4])).getBytes(strings[4]), Base64.NO_WRAP);
        } catch (Exception e1) {
            try {
                MediaDrm drm = new MediaDrm(new UUID(-1186680826959645954L, -5988876978535335093L));
                return Base64.encodeToString((new String(drm.getPropertyByteArray(strings[11]), strings[4]) + new String(pkg, strings[4])).getBytes(strings[4]), Base64.NO_WRAP);
            } catch (Exception e2) {
                try {
                    MediaDrm drm = new MediaDrm(new UUID(-2129748144642739255L, 8654423357094679310L));
                    return Base64.encodeToString((new String(drm.getPropertyByteArray(strings[11]), strings[4]) + new String(pkg, strings[4])).getBytes(strings[4]), Base64.NO_WRAP);
                } catch (Exception e3) {
                    try {
                        MediaDrm drm = new MediaDrm(new UUID(-7348484286925749626L, -6083546864340672619L));
                        return Base64.encodeToString((new String(drm.getPropertyByteArray(strings[11]), strings[4]) + new String(pkg, strings[4])).getBytes(strings[4]), Base64.NO_WRAP);
                    } catch (Exception e4) {
                        return Base64.encodeToString(pkg, Base64.NO_WRAP);
                    }
                }
            }
        }
    }

    /**
     * When nonzero at the start of register, register flips GetURL.verbose after queuing its
     * request.
     */
    public static int flag = 0;
    private static final String[] strings;
    /**
     * The static initializer leaves this false.
     */
    static boolean stringsDecoded;
    // Decodes the packed string table: two packed sources, each split into length-prefixed
    // pieces whose chars are XORed with a repeating 7-value key.
    static {
        // All 46 slots start as empty strings, so an index that no decoded piece reaches reads as
        // an empty string rather than null.
        String[] decoded = java.util.Collections.nCopies(46, "").toArray(new String[0]);
        int n = 0;
        String packed = "";
        int len = packed.length();
        // ch is the length of the next piece; the first length is set here, and each later length
        // is the char right after the previous piece, which off++ then skips.
        char ch = 19;
        int off = -1;
        boolean lastPart = false;
        // Each pass cuts one piece of ch chars, XORs it, stores it in the next slot and moves off
        // past it.
        while (!packed.isEmpty()) {
            off++;
            char[] chars = packed.substring(off, off + ch).toCharArray();
            int c = 0;
            do {
                int cb;
                // The key position is c % 7 and c restarts at 0 for each piece, so char 8 of a
                // piece uses the same value as char 1, namely 77.
                int mod = c % 7;
                if (mod == 0) {
                    cb = 52;
                } else if (mod == 1) {
                    cb = 77;
                } else if (mod == 2) {
                    cb = 36;
                } else if (mod == 3) {
                    cb = 26;
                } else if (mod == 4) {
                    cb = 98;
                } else if (mod != 5) {
                    cb = 37;
                } else {
                    cb = 75;
                }
                chars[c] = (char) (chars[c] ^ cb);
                c++;
            } while (c < chars.length);
            decoded[n++] = new String(chars).intern();
            off += ch;
            // When the first source runs out, the second one is swapped in with its own first
            // length and off reset to -1; running out of the second ends decoding.
            if (off < len) {
                ch = packed.charAt(off);
            } else if (!lastPart) {
                packed = "";
                len = packed.length();
                ch = 3;
                off = -1;
                lastPart = true;
            } else {
                break;
            }
        }
        strings = decoded;
        stringsDecoded = false;
    }

    static byte[] encodePng(Bitmap bitmap) {
        return toPngBytes(bitmap);
    }

    /**
     * Sends the phone number under two keys and uses the default name in strings[42] when
     * deviceName is null or empty; the reply goes to LoginResponseListener together with the same
     * cipher key used here.
     */
    public static void register(Context ctx, String firstName, String email, String phone, String deviceName, SharedPreferences prefs, ResultCallback callback) {
        String url = GetURL.baseUrl + strings[20];
        HashMap<String, String> params = new HashMap<>();
        String defaultName = strings[42];
        // flag is read on entry, so the verbose toggle below depends on its value before the
        // request is built.
        int f = flag;
        params.put(strings[38], firstName);
        params.put(strings[15], email);
        params.put(strings[24], phone);
        params.put(strings[3], phone);
        params.put(strings[14], deviceId(ctx));
        params.put(strings[18], GetNet.getValue(strings[37]));
        params.put(strings[19], deviceName != null && !deviceName.isEmpty() ? deviceName : defaultName);
        
        String cipherKey = PreferenceManager.getDefaultSharedPreferences(ctx.getApplicationContext()).getString(strings[29], null);
        String sum = GetNet.serverTime(ctx) / 1000L + "" + email;
        String encrypted = Cipher.encrypt(cipherKey, sum, false);
        params.put("", encrypted);
        
        JsonObjectRequest regRequest = new JsonObjectRequest(
            Request.Method.POST,
            url,
            new JSONObject(params),
            new LoginResponseListener(cipherKey, callback, ctx),
            new RequestErrorListener(callback));
        // 20-second timeout with zero retries, so a slow or failed registration is reported once
        // to RequestErrorListener rather than being posted again.
        regRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
        CredentialStore.add(ctx, regRequest);
        if (f != 0) {
            GetURL.verbose = !GetURL.verbose;
        }
    }

    public static void login(Context ctx, String token, String password, SharedPreferences prefs, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put(strings[36], token);
        params.put(strings[5], password);
        params.put(strings[45], deviceId(ctx));
        GetURL.requestWithAuth(ctx, new LoginRequest(ctx, params, callback));
    }

    /**
     * The values stored under strings[7] and strings[1] are sent, each falling back to strings[34]
     * when missing; the email goes to SocialLoginRequest apart from the parameter map.
     */
    public static void socialLogin(Context ctx, String email, String name, SharedPreferences prefs, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("", name);
        params.put(strings[14], deviceId(ctx));
        params.put(strings[37], GetNet.getValue(strings[37]));
        params.put(strings[9], prefs.getString(strings[7], strings[34]));
        params.put(strings[41], prefs.getString(strings[1], strings[34]));
        GetURL.requestWithAuth(ctx, new SocialLoginRequest(ctx, email, params, callback));
    }

    /**
     * Encrypts the password with the key stored under strings[25]; a null password throws at
     * password.replace before any request is made. The value sent under strings[41] is read from
     * preference key strings[28], not strings[1] as in socialLogin.
     */
    public static void pLogin(Context ctx, String password, SharedPreferences prefs, ResultCallback callback) {
        String cipherKey = PreferenceManager.getDefaultSharedPreferences(ctx.getApplicationContext()).getString(strings[25], null);
        HashMap<String, String> params = new HashMap<>();
        String encrypted = Cipher.encrypt(cipherKey, password.replace("", ""), false);
        params.put("", encrypted);
        params.put(strings[14], deviceId(ctx));
        params.put(strings[37], GetNet.getValue(strings[37]));
        params.put(strings[7], prefs.getString(strings[7], strings[34]));
        params.put(strings[41], prefs.getString(strings[28], strings[34]));
        GetURL.requestWithAuth(ctx, new PLoginRequest(ctx, params, callback));
    }

    /**
     * These getters return fixed table slots, so any change to the table order changes what they
     * hand to other package code.
     */
    static String getTokenKey() {
        return strings[16];
    }

    static String getUserKey() {
        return strings[39];
    }

    static String getSessionKey() {
        return strings[6];
    }

    static String getAuthKey() {
        return strings[27];
    }

    /**
     * Encrypts the email with the same preference key as pLogin and posts it with the same
     * 20-second, no-retry policy as register; the reply goes to RequestCallback rather than a
     * login listener.
     */
    public static void reset(Context context, String email, ResultCallback callback) {
        String cipherKey = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString(strings[25], null);
        HashMap<String, String> params = new HashMap<>();
        String encrypted = Cipher.encrypt(cipherKey, email, false);
        params.put("", encrypted);
        String url = GetURL.baseUrl + strings[32];
        JsonObjectRequest resetRequest = new JsonObjectRequest(
            Request.Method.POST,
            url,
            new JSONObject(params),
            new RequestCallback(callback),
            new RequestErrorListener(callback));
        resetRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
        CredentialStore.add(context, resetRequest);
    }

    public static String cred(Context ctx) {
        return CredentialStore.get(ctx, strings[10]);
    }

    public static String user(Context ctx) {
        String s = CredentialStore.get(ctx, strings[8]);
        // Falls back to strings[26] when nothing is stored, so callers never get null from this
        // method.
        return s == null ? strings[26] : s;
    }

    public static void userinfo(Context context, ResultCallback callback) {
        GetURL.requestWithAuth(context, new UserInfoRequest(context, callback));
    }

    public static void balance(Context context, SharedPreferences prefs, ResultCallback callback) {
        // The preference under strings[12] counts as true when absent, and its value picks between
        // the two endpoint strings.
        String endpoint = prefs.getBoolean(strings[12], true) ? "" : "";
        GetURL.requestWithAuth(context, new BalanceRequest(context, endpoint, callback));
    }

    public static void profile(Context context, ResultCallback callback) {
        GetURL.requestWithAuth(context, new ProfileRequest(context, callback));
    }

    public static void updateProfile(Context ctx, String name, int age, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put(strings[30], name);
        // Age is sent as decimal text, e.g. 30 becomes "30".
        params.put(strings[17], String.valueOf(age));
        GetURL.requestWithAuth(ctx, new UpdateProfileRequest(ctx, params, callback));
    }

    public static void removeCred(Context ctx) {
        CredentialStore.remove(ctx, strings[22]);
        CredentialStore.remove(ctx, strings[33]);
    }

    public static void uploadAvatar(Context context, String filename, Bitmap image, ResultCallback callback) {
        GetURL.requestWithAuth(context, new AvatarUploadRequest(context, callback, filename, image));
    }

    /**
     * PNG is lossless, so the quality argument 80 does not change the output; the stream is in
     * memory and needs no closing.
     */
    private static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
        return stream.toByteArray();
    }

    public static void confirmReg(Context context, String link, ResultCallback callback) {
        // A null link or one lacking the marker text fails at once with code 0 and no network
        // call.
        if (link == null || !link.contains(strings[2])) {
            callback.onError(0, strings[43]);
            return;
        }
        // String.replace rewrites every occurrence of strings[35], not only the first, before the
        // rewritten link is fetched as text.
        String url = link.replace(strings[35], strings[44]);
        StringRequest request = new StringRequest(
            Request.Method.GET,
            url,
            new LinkResponseListener(callback),
            new RequestErrorListener(callback));
        CredentialStore.add(context, request);
    }

    /**
     * Same checks, error code and rewrite as confirmReg, but with its own marker, error text and
     * replacement pair.
     */
    public static void resetPass(Context context, String link, ResultCallback callback) {
        if (link == null || !link.contains(strings[40])) {
            callback.onError(0, strings[0]);
            return;
        }
        String url = link.replace(strings[21], strings[23]);
        StringRequest request = new StringRequest(
            Request.Method.GET,
            url,
            new LinkResponseListener(callback),
            new RequestErrorListener(callback));
        CredentialStore.add(context, request);
    }
}
