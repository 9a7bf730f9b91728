package org.eldatia.mintlib;

import android.widget.Toast;

/** A paid view needs the server: where GetURL can't reach it, the view closes. */
class UrlReadyCallback implements ErrorCallback {
    final PPV ppv;

    UrlReadyCallback(PPV ppv) {
        this.ppv = ppv;
    }

    @Override
    public void onError(int code, String message) {
        if (code == 1) return;
        Toast.makeText(ppv, message, Toast.LENGTH_LONG).show();
        ppv.finish();
    }
}
