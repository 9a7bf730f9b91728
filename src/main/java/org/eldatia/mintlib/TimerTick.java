package org.eldatia.mintlib;

import android.os.CountDownTimer;

/** Counts the viewing time down on the toolbar; at zero the view is reported to the server. */
class TimerTick extends CountDownTimer {
    final PPV ppv;

    TimerTick(PPV ppv, long millis, long interval) {
        super(millis, interval);
        this.ppv = ppv;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        PPV.setRemainingMillis(ppv, millisUntilFinished);
        PPV.getCountdownView(ppv).setText(String.valueOf(millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        PPV.getCountdownView(ppv).setText("0");
        PPV.setCountDownTimer(ppv, null);
        PPV.triggerStatusRequest(ppv);
    }
}
