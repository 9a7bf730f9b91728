/*
 * Receives the answer to a solved puzzle's submission. A JSON answer is turned into a map by
 * RequestCallback.toMap and given to the listener's onReward, and errors other than code 1 go to
 * its onError.
 */
package org.eldatia.mintlib;

import java.util.HashMap;

import org.json.JSONObject;

/** Sends a solved puzzle's proof and hands the server's answer to the host. */
class SubmitResultCallback implements ErrorCallback, JsonCallback {
    final imagePuzzle puzzle;
    final HashMap<String, String> postData;

    SubmitResultCallback(imagePuzzle puzzle, HashMap<String, String> postData) {
        this.puzzle = puzzle;
        this.postData = postData;
    }

    @Override
    public void onError(int code, String message) {
        // Code 1 re-posts the same postData to ip/result with GetAuth's credentials and this
        // object as callback, so each further code 1 repeats it.
        if (code == 1) {
            ApiRequest.send(puzzle.getContext(), GetURL.baseUrl + "ip/result", postData, GetAuth.cred(puzzle.getContext()), false, this);
        } else {
            imagePuzzle.getListener(puzzle).onError(code, message);
        }
    }

    @Override
    public void onJsonResponse(JSONObject response) {
        imagePuzzle.getListener(puzzle).onReward(RequestCallback.toMap(response));
    }
}
