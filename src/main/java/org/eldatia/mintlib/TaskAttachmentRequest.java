package org.eldatia.mintlib;

import android.content.Context;

import java.util.HashMap;

/** Posts a task's proof (its fields and screenshots) to the task's upload address. */
class TaskAttachmentRequest extends AvatarUploadRequest {
    TaskAttachmentRequest(HashMap<String, Object> params, String id, String url, Context context, ResultCallback callback) {
        super(context, callback, url, withId(params, id));
    }

    private static HashMap<String, Object> withId(HashMap<String, Object> params, String id) {
        HashMap<String, Object> parts = new HashMap<>(params);
        parts.put("id", id);
        return parts;
    }
}
