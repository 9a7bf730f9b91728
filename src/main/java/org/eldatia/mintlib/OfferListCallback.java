package org.eldatia.mintlib;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

/** Asks the server for an offerwall session's offers: a web offerwall's address, or a list. */
class OfferListCallback implements ErrorCallback, JsonCallback {
    final JSONObject sessionJson;
    final StringListCallback callback;
    final Context context;

    OfferListCallback(JSONObject sessionJson, StringListCallback callback, Context context) {
        this.sessionJson = sessionJson;
        this.callback = callback;
        this.context = context;
    }

    /** Code 1 from GetURL sends the request; any failure leaves the wall without offers. */
    @Override
    public void onError(int code, String message) {
        if (code == 1) {
            CredentialStore.call(context, com.android.volley.Request.Method.POST, GetURL.baseUrl + "offerwall/offers", sessionJson, GetAuth.cred(context), this);
            return;
        }
        callback.onListResult(new ArrayList<>());
    }

    @Override
    public void onJsonResponse(JSONObject response) {
        if (response.has("url")) callback.onStringResult(response.optString("url"));
        else callback.onListResult(Offerwalls.readOffers(response.optJSONArray("offers")));
    }
}
