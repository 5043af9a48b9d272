/*
 * TimerTask whose every run posts its work to the UI thread, because the progress bar and the
 * counter are views. The elapsed count lives in the progress bar's tag as a string. The bar must
 * therefore carry a number such as "0" as its tag before the timer starts; a tag that is not a
 * number makes parseInt throw.
 */
package com.beltavex.mobile.apps;

import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.TimerTask;

/**
 * The OTP wait: each second counts the progress bar's tag up and shows the seconds left; after
 * WAIT_SECONDS without an OTP it stops and gives the fields back to the user.
 */
class CountdownTask extends TimerTask {

    static final int WAIT_SECONDS = 30;

    final NewUserLoginScreen screen;
    final ProgressBar progressBar;
    final TextView counter;

    CountdownTask(NewUserLoginScreen screen, ProgressBar progressBar, TextView counter) {
        this.screen = screen;
        this.progressBar = progressBar;
        this.counter = counter;
    }

    @Override
    public void run() {
        screen.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For example, the tag "29" becomes 30: the bar is full, the counter shows 0, and
                // the branch below ends the wait.
                int elapsed = Integer.parseInt(String.valueOf(progressBar.getTag())) + 1;
                progressBar.setTag(String.valueOf(elapsed));
                progressBar.setMax(WAIT_SECONDS);
                progressBar.setProgress(elapsed);
                counter.setText(String.valueOf(WAIT_SECONDS - elapsed));
                if (elapsed >= WAIT_SECONDS) {
                    screen.stopCountdown();
                    // Once the countdown is stopped, the screen is given loading state 1.
                    screen.setLoadingState(1);
                }
            }
        });
    }
}
