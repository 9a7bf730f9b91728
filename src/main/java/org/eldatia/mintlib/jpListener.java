package org.eldatia.mintlib;

import java.util.HashMap;

/** What the host of a jigsawPuzzle hears from it. */
public interface jpListener {
    void isLocked(boolean locked);

    /** 1 while a help request waits for the server, 0 after. */
    void onDiag(int state);

    /** 0 disables the host's button while a result is sent, 1 enables it again. */
    void onBtnChange(int state);

    /** The server's answer to a solved puzzle. */
    void onResult(HashMap<String, String> result);

    void onError(int code, String message);
}
