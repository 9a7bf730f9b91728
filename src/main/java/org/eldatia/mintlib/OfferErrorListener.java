package org.eldatia.mintlib;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class OfferErrorListener implements Response.ErrorListener {
    final PPV ppv;

    OfferErrorListener(PPV ppv) {
        this.ppv = ppv;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        OfferResponseListener.close(ppv, GetURL.message(error));
    }
}
