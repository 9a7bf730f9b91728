/*
 * Serves as both gate callback and handler for an imagePuzzle round. On code 1 it GETs
 * ip/start/<encoded image URL> with itself as handler. The round it gets back is stored with
 * setRound, and other codes go to the puzzle's listener.
 */
package org.eldatia.mintlib;

import android.net.Uri;

import org.json.JSONObject;

/** Asks the server for a round of the puzzle's image. */
class FetchImageCallback implements ErrorCallback, JsonCallback {
    final imagePuzzle puzzle;

    FetchImageCallback(imagePuzzle puzzle) {
        this.puzzle = puzzle;
    }

    @Override
    public void onError(int code, String message) {
        if (code == 1) {
            // Uri.encode escapes '/' and ':' as well, so the whole image URL stays one path
            // segment.
            CredentialStore.request(puzzle.getContext(), GetURL.baseUrl + "ip/start/" + Uri.encode(imagePuzzle.getImageUrl(puzzle)), GetAuth.cred(puzzle.getContext()), this);
        } else {
            imagePuzzle.getListener(puzzle).onError(code, message);
        }
    }

    @Override
    public void onJsonResponse(JSONObject round) {
        imagePuzzle.setRound(puzzle, round);
    }
}
