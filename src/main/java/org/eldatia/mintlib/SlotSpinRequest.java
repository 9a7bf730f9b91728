/*
 * Handles the slot machine's spin answer. On success it copies symbols, win positions, result, id,
 * win count and message into the slotViews, then calls updateTarget. Errors other than code 1 set
 * stop-requested and go to the listener.
 */
package org.eldatia.mintlib;

import org.json.JSONArray;
import org.json.JSONObject;

/** While the reels spin, asks the server for the result; once it's there the reels head for it. */
class SlotSpinRequest implements ErrorCallback, JsonCallback {
    final slotViews slot;

    SlotSpinRequest(slotViews slot) {
        this.slot = slot;
    }

    /**
     * A null array gives an empty result, and entries that are not numbers become 0 through
     * optInt.
     */
    static int[] ints(JSONArray array) {
        int[] values = new int[array == null ? 0 : array.length()];
        for (int i = 0; i < values.length; i++) values[i] = array.optInt(i);
        return values;
    }

    @Override
    public void onError(int code, String message) {
        // Code 1 resends slot/spin/ plus the result code with GetAuth's credentials and this
        // object as callback, so each further code 1 repeats it.
        if (code == 1) {
            CredentialStore.send(slotViews.getContext(slot), GetURL.baseUrl + "slot/spin/" + slotViews.getResultCode(slot), GetAuth.cred(slotViews.getContext(slot)), this);
            return;
        }
        slotViews.setStopRequested(slot, true);
        slotViews.getListener(slot).onError(code, message);
    }

    @Override
    public void onJsonResponse(JSONObject result) {
        slotViews.setSymbolIndexes(slot, ints(result.optJSONArray("symbols")));
        slotViews.setWinPositions(slot, ints(result.optJSONArray("positions")));
        slotViews.setResult(slot, result.optString("result", "0"));
        slotViews.setResultId(slot, result.optString("id"));
        slotViews.setWinCount(slot, result.optInt("win"));
        slotViews.setWinMessage(slot, result.optString("message"));
        slot.updateTarget();
    }
}
