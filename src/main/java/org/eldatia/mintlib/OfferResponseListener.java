package org.eldatia.mintlib;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONObject;

/** Shows the server's word on a completed view, and closes it. */
class OfferResponseListener implements Response.Listener<JSONObject> {
    final PPV ppv;

    OfferResponseListener(PPV ppv) {
        this.ppv = ppv;
    }

    @Override
    public void onResponse(JSONObject response) {
        close(ppv, response.optString("message"));
    }

    static void close(PPV ppv, String message) {
        PPV.getLoadingView(ppv).setVisibility(View.GONE);
        Toast.makeText(ppv, message, Toast.LENGTH_LONG).show();
        ppv.finish();
    }
}
