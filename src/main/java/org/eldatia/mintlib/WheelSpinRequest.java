/*
 * One object serves both as the readiness callback that starts the spin request and as the JSON
 * callback for that request's reply.
 */
package org.eldatia.mintlib;

import org.json.JSONObject;

/** Asks the server for the wheel's result, then sets the wheel turning towards it. */
class WheelSpinRequest implements ErrorCallback, JsonCallback {
    final circleViews wheel;

    WheelSpinRequest(circleViews wheel) {
        this.wheel = wheel;
    }

    @Override
    public void onError(int code, String message) {
        if (code == 1) {
            // Clears the previous result before the new request goes out.
            circleViews.setTags(wheel, null);
            // The path ends in the wheel's multiplier, so a multiplier of 1 gives "wheel/spin/1".
            CredentialStore.send(wheel.getContext(), GetURL.baseUrl + "wheel/spin/" + circleViews.getMultiplier(wheel), GetAuth.cred(wheel.getContext()), this);
            return;
        }
        // Any other code marks the wheel as not running before the host hears the error.
        circleViews.setRunning(wheel, false);
        circleViews.getListener(wheel).onError(code, message);
    }

    @Override
    public void onJsonResponse(JSONObject result) {
        circleViews.setTags(wheel, RequestCallback.toMap(result));
        wheel.startRotation();
    }
}
