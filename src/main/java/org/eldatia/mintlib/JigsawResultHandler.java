/*
 * Takes the reply to a jigsaw result POST: a JSON answer goes to the listener's onResult as a map
 * from RequestCallback.toMap; a failure triggers onBtnChange(1) followed by onError.
 */
package org.eldatia.mintlib;

import org.json.JSONObject;

/** Hands the server's verdict on a solved jigsaw to the host. */
class JigsawResultHandler implements JsonCallback {
    final JigsawResultRequest owner;

    JigsawResultHandler(JigsawResultRequest owner) {
        this.owner = owner;
    }

    @Override
    public void onJsonResponse(JSONObject response) {
        jigsawPuzzle.getListener(owner.puzzle).onResult(RequestCallback.toMap(response));
    }

    @Override
    public void onError(int code, String message) {
        jpListener listener = jigsawPuzzle.getListener(owner.puzzle);
        // The button state is set before the error is reported.
        listener.onBtnChange(1);
        listener.onError(code, message);
    }
}
