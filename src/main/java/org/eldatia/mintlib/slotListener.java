package org.eldatia.mintlib;

/** What the host of a slotViews machine hears from it. */
public interface slotListener {
    /** The reels are set up: the host now calls setItems. */
    void onSetItems();

    void onError(int code, String message);

    /** All reels stopped on the server's result. */
    void onResult(String result, int winCount, String winMessage);
}
