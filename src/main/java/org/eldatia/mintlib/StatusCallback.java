/*
 * Turns a conversion check into a result: when installed, url goes to onSuccess; otherwise onError
 * gets code 0 and the same url.
 */
package org.eldatia.mintlib;

class StatusCallback implements ConversionCallback {
    final ResultCallback callback;
    final String url;

    StatusCallback(ResultCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void onConversion(boolean installed) {
        if (installed) callback.onSuccess(url);
        else callback.onError(0, url);
    }
}
