package org.eldatia.mintlib;

import android.view.View;

/** The toolbar's back arrow. */
class ToggleClickListener implements View.OnClickListener {
    final PPV ppv;

    ToggleClickListener(PPV ppv) {
        this.ppv = ppv;
    }

    @Override
    public void onClick(View v) {
        ppv.onBackPressed();
    }
}
