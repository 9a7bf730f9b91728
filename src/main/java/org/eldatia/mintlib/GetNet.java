package org.eldatia.mintlib;

import android.content.Context;
import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/** What the game server's settings say, and its clock. */
final class GetNet {
    private static final Pattern LINK = Pattern.compile("https?://\\S+");
    private static JSONObject config;
    private static long offset;

    static boolean isLoaded() {
        return config != null;
    }

    static void load(JSONObject settings) {
        config = settings;
        long time = settings.optLong("time");
        offset = time > 0 ? time * 1000 - System.currentTimeMillis() : 0;
    }

    /** A setting, or null where the server gave none. */
    static String getConfig(String key) {
        return config != null && config.has(key) ? config.optString(key) : null;
    }

    /** A setting that holds settings of its own; empty where the server gave none. */
    static JSONObject getObject(String key) {
        JSONObject value = config == null ? null : config.optJSONObject(key);
        return value == null ? new JSONObject() : value;
    }

    /** A setting, or "0" where the server gave none. */
    static String getValue(String key) {
        String value = getConfig(key);
        return value == null ? "0" : value;
    }

    /** A setting that the server sends URL-encoded. */
    static String decode(String key) {
        return Uri.decode(getValue(key));
    }

    /** The server's time in milliseconds. */
    static long serverTime(Context context) {
        return System.currentTimeMillis() + offset;
    }

    /** Splits a message into its first link and the text around it: {link, text}. */
    static String[] extractLink(String message) {
        Matcher m = LINK.matcher(message);
        if (!m.find()) return new String[] {"", message};
        return new String[] {m.group(), (message.substring(0, m.start()) + message.substring(m.end())).trim()};
    }
}
