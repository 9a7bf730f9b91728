/*
 * Routes every click on the toolbar's back arrow to ppv.onBackPressed.
 */
package org.eldatia.mintlib;

import android.view.View;

/** The toolbar's back arrow. */
class BackClickListener implements View.OnClickListener {
    final PPV ppv;

    BackClickListener(PPV ppv) {
        this.ppv = ppv;
    }

    @Override
    public void onClick(View v) {
        ppv.onBackPressed();
    }
}
