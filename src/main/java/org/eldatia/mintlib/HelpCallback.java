/*
 * Gate callback and POST handler in one: on code 1 it POSTs jpz/help/<puzzle id> with the
 * credential. On the answer, or on any failure, the help flag is cleared and onDiag(0) is sent.
 * After that, the next piece is placed or the error is reported.
 */
package org.eldatia.mintlib;

import org.json.JSONObject;

/** Asks the server for help; once granted, the next loose piece moves home. */
class HelpCallback implements ErrorCallback, JsonCallback {
    final jigsawPuzzle puzzle;

    HelpCallback(jigsawPuzzle puzzle) {
        this.puzzle = puzzle;
    }

    /**
     * Also receives the POST's own failures: code 0 from Volley, or -1 without a credential. Only
     * the gate sends 1, so a failure never loops back into another POST.
     */
    @Override
    public void onError(int code, String message) {
        if (code == 1) {
            CredentialStore.send(puzzle.getContext(), GetURL.baseUrl + "jpz/help/" + jigsawPuzzle.getPuzzleId(puzzle), GetAuth.cred(puzzle.getContext()), this);
            return;
        }
        jigsawPuzzle.setHelpRequested(puzzle, false);
        jigsawPuzzle.getListener(puzzle).onDiag(0);
        jigsawPuzzle.getListener(puzzle).onError(code, message);
    }

    @Override
    public void onJsonResponse(JSONObject response) {
        jigsawPuzzle.setHelpRequested(puzzle, false);
        jigsawPuzzle.getListener(puzzle).onDiag(0);
        jigsawPuzzle.runPlaceNextPiece(puzzle);
    }
}
