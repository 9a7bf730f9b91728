/*
 * Each run checks the offer's package once. If it is installed, the conversion is sent and the
 * callback gets true. If not, and the window is still open, Tracker's expiry task is posted again
 * 20 s later. Once the window has closed, the callback gets false.
 */
package org.eldatia.mintlib;

import android.content.Context;
import android.content.SharedPreferences;

/** Checks every 20 s, until the tracking window closes, whether the offer's app is installed. */
class ExpiryRunnable implements Runnable {
    final Context context;
    final String packageId;
    final SharedPreferences prefs;
    final ConversionCallback callback;

    ExpiryRunnable(Context context, String packageId, SharedPreferences prefs, ConversionCallback callback) {
        this.context = context;
        this.packageId = packageId;
        this.prefs = prefs;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The install check comes before the expiry check, so an install found after the window
        // closed still counts as a conversion.
        if (Tracker.isPackageInstalled(context, packageId)) {
            Tracker.sendConversion(context, prefs, packageId);
            callback.onConversion(true);
        } else if (System.currentTimeMillis() < Tracker.getExpiryMillis()) {
            Tracker.getHandler().postDelayed(Tracker.getExpiryTask(), 20000L);
        } else {
            callback.onConversion(false);
        }
    }
}
