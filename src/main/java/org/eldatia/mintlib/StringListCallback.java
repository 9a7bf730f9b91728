package org.eldatia.mintlib;

import java.util.ArrayList;
import java.util.HashMap;

interface StringListCallback {

    /** Called with a plain string result. */
    void onStringResult(String stringResult);

    /** Called with a list-of-maps result. */
    void onListResult(ArrayList<HashMap<String, String>> listResult);
}
