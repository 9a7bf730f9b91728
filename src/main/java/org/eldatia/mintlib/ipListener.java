package org.eldatia.mintlib;

import java.util.HashMap;

/** What the host of an imagePuzzle hears from it. */
public interface ipListener {
    void onLocked(boolean locked);

    void onFoundImage(String image);

    /** The moves made so far. */
    void onResult(int moves);

    void layoutHeight(int height);

    /** The round ended: solved, or the time ran out. */
    void onFinish(boolean solved);

    /** The server's answer to a solved puzzle. */
    void onReward(HashMap<String, String> reward);

    void onError(int code, String message);
}
