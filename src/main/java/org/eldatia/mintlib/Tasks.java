/*
 * Task operations that each hand a request object to GetURL.requestWithAuth, passing the caller's
 * context, ids and ResultCallback through. A package-level helper turns bitmaps into PNG bytes.
 */
package org.eldatia.mintlib;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class Tasks {
    public static void getList(Context c, ResultCallback resultCallback) {
        GetURL.requestWithAuth(c, new TaskListRequest(c, resultCallback));
    }

    public static void getInfo(Context c, String id, ResultCallback resultCallback) {
        GetURL.requestWithAuth(c, new TaskInfoRequest(c, id, resultCallback));
    }

    public static void visit(Context c, String id, ResultCallback resultCallback) {
        GetURL.requestWithAuth(c, new StringResultRequest(c, id, resultCallback));
    }

    public static void postAttachment(Context c, String id, String url, HashMap<String, Object> params, ResultCallback resultCallback) {
        GetURL.requestWithAuth(c, new TaskAttachmentRequest(params, id, url, c, resultCallback));
    }

    private static byte[] compressToPng(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so Bitmap.compress ignores the quality value 80.
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * Package-level entry to the private PNG encoder.
     */
    static byte[] toPngBytes(Bitmap bitmap) {
        return compressToPng(bitmap);
    }
}
