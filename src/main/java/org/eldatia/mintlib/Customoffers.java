/*
 * Starts the offer-related network calls by wrapping the caller's context, arguments and callback
 * in a request object and passing it to GetURL.requestWithAuth, so results arrive only through the
 * callback, and keeps one process-wide offer list that package code can replace and read back.
 */
package org.eldatia.mintlib;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public class Customoffers {
    /**
     * Null until setOffers is first called; getOffers returns whatever list was set last.
     */
    private static ArrayList<HashMap<String, String>> offers;

    public static void getYt(Context context, ResultCallback callback) {
        GetURL.requestWithAuth(context, new YtRequest(context, callback));
    }

    public static void rewardYt(Context context, String surveyHash, ResultCallback callback) {
        GetURL.requestWithAuth(context, new RewardYtRequest(context, surveyHash, callback));
    }

    public static void getCustomOffers(Context context, ResultCallback callback) {
        GetURL.requestWithAuth(context, new CustomOffersRequest(context, callback));
    }

    static ArrayList setOffers(ArrayList offers) {
        Customoffers.offers = offers;
        return offers;
    }

    static ArrayList getOffers() {
        return offers;
    }
}
