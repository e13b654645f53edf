/*
 * Turns media-button key presses into MusicService commands by counting the presses that arrive
 * within one second of the first, then starting the service with a play/pause, next or previous
 * action.
 */
package com.calvevel.imusic_streamer.BroadCastReciver;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.view.KeyEvent;

import com.calvevel.imusic_streamer.MusicService;
import com.calvevel.imusic_streamer.Utils.Constants;

public class MediaButtonIntentReceiver extends WakefulBroadcastReceiver {

    /**
     * Static, so presses handled by separate receiver instances add to one shared tally until
     * waitForNextClick resets it.
     */
    private static int count = 0;

    @Override
    public void onReceive(final Context context, Intent intent) {

        String intentAction = intent.getAction();
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null) {
            return;
        }
        int action = event.getAction();
        // Only key-down events count, so a press and its release are tallied once.
        if (action == KeyEvent.ACTION_DOWN) {

            // The first press of a burst schedules the decision one second later on the current
            // thread's Handler; later presses in that second only raise count.
            if (count == 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        waitForNextClick(context);
                    }
                }, 1000);
            }

            count++;
        }
        // Stops ordered delivery so lower-priority media-button receivers do not also act on the
        // press.
        abortBroadcast();
    }

    // One press toggles playback, two skip to the next track, three or more go back
    private void waitForNextClick(Context context) {
        if (count > 2) {
            Intent intent = new Intent(context, MusicService.class);
            intent.setAction(Constants.ACTION_PREVIOUS);
            context.startService(intent);
        } else if (count > 1) {
            Intent intent = new Intent(context, MusicService.class);
            intent.setAction(Constants.ACTION_NEXT);
            context.startService(intent);
        } else {
            Intent intent = new Intent(context, MusicService.class);
            intent.setAction(Constants.ACTION_PLAY_PAUSE);
            context.startService(intent);
        }
        // Resetting lets the next press open a new one-second window.
        count = 0;
    }

    public String ComponentName() {
        return this.getClass().getName();
    }
}
