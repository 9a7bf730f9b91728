/*
 * Posts profile changes by handing the params map and the "profile/update" path to ProfileRequest.
 */
package org.eldatia.mintlib;

import android.content.Context;

import java.util.HashMap;

class UpdateProfileRequest extends ProfileRequest {
    UpdateProfileRequest(Context context, HashMap params, ResultCallback callback) {
        super(context, "profile/update", params, callback);
    }
}
