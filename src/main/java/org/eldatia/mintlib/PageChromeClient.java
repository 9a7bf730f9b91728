package org.eldatia.mintlib;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Once the page is fully loaded the spinner goes and the viewing time starts counting. */
class PageChromeClient extends WebChromeClient {
    final PPV ppv;

    PageChromeClient(PPV ppv) {
        this.ppv = ppv;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress < 100 || PPV.isLoaded(ppv)) return;
        PPV.setLoaded(ppv, true);
        PPV.getLoadingView(ppv).setVisibility(View.GONE);
        PPV.startTimerFor(ppv);
    }
}
