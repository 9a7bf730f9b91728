package org.eldatia.mintlib;

import android.content.SharedPreferences;

import com.android.volley.Response;

import org.json.JSONObject;

/** Once the server has the conversion, the tracked offer is done with. */
class ConversionResponseListener implements Response.Listener<JSONObject> {
    final SharedPreferences prefs;

    ConversionResponseListener(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public void onResponse(JSONObject response) {
        prefs.edit().clear().apply();
    }
}
