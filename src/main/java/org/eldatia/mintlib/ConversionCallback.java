package org.eldatia.mintlib;

/** Told whether an offer's app was installed before its tracking window closed. */
interface ConversionCallback {
    void onConversion(boolean installed);
}
