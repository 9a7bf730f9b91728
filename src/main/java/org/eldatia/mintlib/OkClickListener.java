package org.eldatia.mintlib;

import android.app.Activity;
import android.view.View;

/** Confirms leaving: the activity closes. */
class OkClickListener implements View.OnClickListener {
    final Activity activity;

    OkClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
