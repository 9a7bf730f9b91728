/*
 * Asks the server for one task's details by giving MapRequest the "tasks/info/" path and the task
 * id.
 */
package org.eldatia.mintlib;

import android.content.Context;

class TaskInfoRequest extends MapRequest {
    TaskInfoRequest(Context context, String id, ResultCallback callback) {
        super(context, "tasks/info/", id, callback);
    }
}
