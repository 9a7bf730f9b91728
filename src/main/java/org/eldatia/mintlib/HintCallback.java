/*
 * Fetches a jigsaw round: on code 1 it GETs jpz/start/<puzzle id>, stores key and salt, and takes
 * rows and columns where given. It then loads the round's image and hands the bitmap to
 * puzzle.initGame. Gate, request and image failures all reach the listener's onError. An image
 * failure comes in as code 0, so it never triggers another fetch.
 */
package org.eldatia.mintlib;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageRequest;

import org.json.JSONObject;

/** Fetches the puzzle's round (cipher key and salt, grid, image) and starts the game with its image. */
class HintCallback implements ErrorCallback, JsonCallback {
    final jigsawPuzzle puzzle;

    HintCallback(jigsawPuzzle puzzle) {
        this.puzzle = puzzle;
    }

    @Override
    public void onError(int code, String message) {
        if (code == 1) {
            CredentialStore.request(puzzle.getContext(), GetURL.baseUrl + "jpz/start/" + jigsawPuzzle.getPuzzleId(puzzle), GetAuth.cred(puzzle.getContext()), this);
        } else {
            jigsawPuzzle.getListener(puzzle).onError(code, message);
        }
    }

    @Override
    public void onJsonResponse(JSONObject round) {
        // optString yields an empty string for a missing key or salt.
        jigsawPuzzle.setUserKey(puzzle, round.optString("key"));
        jigsawPuzzle.setUserSalt(puzzle, round.optString("salt"));
        // A round without "rows" keeps the puzzle's current row count; columns work the same way.
        jigsawPuzzle.setRows(puzzle, round.optInt("rows", jigsawPuzzle.getRows(puzzle)));
        jigsawPuzzle.setColumns(puzzle, round.optInt("columns", jigsawPuzzle.getColumns(puzzle)));
        // A maximum width and height of 0 tell Volley to decode the image at full size.
        CredentialStore.add(puzzle.getContext(), new ImageRequest(round.optString("image"), puzzle::initGame, 0, 0,
                ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, error -> onError(0, GetURL.message(error))));
    }
}
