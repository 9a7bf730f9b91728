package org.eldatia.mintlib;

/** Told by GetURL whether a request may go: code 1 means go, any other code is an error to pass on. */
interface ErrorCallback {
    void onError(int code, String message);
}
