package org.eldatia.mintlib;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Web links open in the view; others (a store, an app) go to the app that handles them. */
class PageWebViewClient extends WebViewClient {
    final PPV ppv;

    PageWebViewClient(PPV ppv) {
        this.ppv = ppv;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) return false;
        try {
            ppv.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception ignored) {
        }
        return true;
    }
}
