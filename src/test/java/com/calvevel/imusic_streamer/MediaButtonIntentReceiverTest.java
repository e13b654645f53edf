/*
 * Drives the headset receiver through the real broadcast path under Robolectric, sending each
 * press as a down event and then an up event for the hook key. Between events the test advances
 * the main looper so that the receiver's timed work can run. It then reads back the single service
 * start that the presses produce. The receiver keeps a static press counter, so both tests share
 * that state, and the helper resets it before each run.
 */
package com.calvevel.imusic_streamer;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.calvevel.imusic_streamer.BroadCastReciver.MediaButtonIntentReceiver;
import com.calvevel.imusic_streamer.Utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Headset presses within one second: one plays or pauses, two skip ahead, three or more go back.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaButtonIntentReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The "count" field is reset by reflection so presses from an earlier call don't add to this
     * one. Without the reset, the four calls in one test would pile up. Each press costs 200 ms,
     * 100 ms for the down event and 100 ms for the up, so three presses take 600 ms and stay
     * inside the one-second window.
     */
    private String actionAfterPresses(int presses) {
        ReflectionHelpers.setStaticField(MediaButtonIntentReceiver.class, "count", 0);
        for (int i = 0; i < presses; i++) {
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                app.sendOrderedBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                        .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK)), null);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        }
        // A full second of idle time lets the window close, which runs the receiver's delayed
        // choice of action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent sent = shadowOf(app).getNextStartedService();
        // Exactly one service start must come from all the presses together.
        assertNull(shadowOf(app).getNextStartedService());
        return sent.getAction();
    }

    @Test
    public void pressesWithinASecondPickTheAction() {
        assertEquals(Constants.ACTION_PLAY_PAUSE, actionAfterPresses(1));
        assertEquals(Constants.ACTION_NEXT, actionAfterPresses(2));
        assertEquals(Constants.ACTION_PREVIOUS, actionAfterPresses(3));
        assertEquals(Constants.ACTION_PREVIOUS, actionAfterPresses(4));
    }

    @Test
    public void otherIntentsAreIgnored() {
        // The first intent carries the wrong action, and the second has the right action but no
        // key event extra.
        new MediaButtonIntentReceiver().onReceive(app, new Intent(Intent.ACTION_HEADSET_PLUG));
        new MediaButtonIntentReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
