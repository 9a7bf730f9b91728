/*
 * Passes the outcome of a task list request to the callback of the TaskListRequest that started
 * it: a list on success, the code and message on failure.
 */
package org.eldatia.mintlib;

import org.json.JSONObject;

/** Hands the task list to the caller. */
class TaskListHandler implements JsonCallback {
    final TaskListRequest owner;

    TaskListHandler(TaskListRequest owner) {
        this.owner = owner;
    }

    @Override
    public void onJsonResponse(JSONObject response) {
        // optJSONArray gives null when "tasks" is missing or is not an array, and that null is
        // what toList then receives.
        owner.callback.onSuccessListHashMap(RequestCallback.toList(response.optJSONArray("tasks")));
    }

    @Override
    public void onError(int code, String message) {
        owner.callback.onError(code, message);
    }
}
