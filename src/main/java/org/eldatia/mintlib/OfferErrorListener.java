package org.eldatia.mintlib;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class OfferErrorListener implements Response.ErrorListener {
    final PPV ppv;

    OfferErrorListener(PPV ppv) {
        this.ppv = ppv;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        PPV.getLoadingView(ppv).setVisibility(View.GONE);
        Toast.makeText(ppv, GetURL.message(error), Toast.LENGTH_LONG).show();
        ppv.finish();
    }
}
