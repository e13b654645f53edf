/*
 * Turns every phone call state change into an intent for MusicService. The idle state becomes
 * ACTION_CALL_END, and any other state, ringing or in a call, becomes ACTION_CALL_START.
 */
package com.calvevel.imusic_streamer.BroadCastReciver;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.calvevel.imusic_streamer.MusicService;
import com.calvevel.imusic_streamer.Utils.Constants;

/**
 * Tells MusicService when a call rings or is answered, and when the line is idle again.
 */
public class IncomingCallReceiver extends PhoneStateListener {

    private Context context;

    public IncomingCallReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        Intent intent = new Intent(context, MusicService.class);
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            intent.setAction(Constants.ACTION_CALL_END);
        } else {
            intent.setAction(Constants.ACTION_CALL_START);
        }
        // One intent is sent on each state change, so a repeated state sends a repeated action,
        // and the service must accept the same action twice.
        context.startService(intent);
    }
}
