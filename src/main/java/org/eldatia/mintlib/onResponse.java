/*
 * Every ResultCallback method here is a no-op, so a subclass hears only about the events it
 * overrides, and calls to the rest are dropped.
 */
package org.eldatia.mintlib;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Callback adapter with empty default handlers; subclasses override only what they need.
 */
public abstract class onResponse implements ResultCallback {

    @Override
    public void onSuccess(String response) {}

    @Override
    public void onSuccessHashMap(HashMap<String, String> response) {}

    @Override
    public void onSuccessListHashMap(ArrayList<HashMap<String, String>> response) {}

    @Override
    public void onSuccessHashListHashMap(HashMap<String, ArrayList<HashMap<String, String>>> response) {}

    @Override
    public void onLowCredit() {}

    /**
     * Unless overridden, error codes and messages are discarded without notice.
     */
    @Override
    public void onError(int code,String message) {}

    @Override
    public void onFinish(String response) {}

}
