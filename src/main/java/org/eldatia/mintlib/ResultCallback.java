package org.eldatia.mintlib;

import java.util.ArrayList;
import java.util.HashMap;

interface ResultCallback {

    /** Called on a successful response with a plain string payload. */
    void onSuccess(String message);

    /** Called on a successful response with a key-value map payload. */
    void onSuccessHashMap(HashMap<String, String> map);

    /** Called on a successful response with a list of key-value maps. */
    void onSuccessListHashMap(ArrayList<HashMap<String, String>> list);

    /** Called on a successful response with a hash-list-hash payload. */
    void onSuccessHashListHashMap(HashMap<String, ArrayList<HashMap<String, String>>> hash);

    /** Called when the response reports low credit. */
    void onLowCredit();

    /** Called when a request or the handling of its response fails. */
    void onError(int code, String message);

    void onFinish(String message);
}
