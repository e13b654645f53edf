/*
 * Drives MyDialog.createPlaylistDialog on a bare Robolectric Activity. save types a name into the
 * dialog's field and taps save, and the test then reads whether the dialog is still showing, the
 * latest toast, the names handed to the callback and the names stored in SingletonClass.
 */
package com.calvevel.imusic_streamer;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.calvevel.imusic_streamer.Utils.SingletonClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The create-playlist dialog's name rules.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistNameTest {

    private final Device device = new Device();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> created = new ArrayList<>();

    private Dialog save(String name) {
        // Each call opens a fresh dialog, which getLatestDialog then picks up; created::add
        // receives only the names that are accepted.
        MyDialog.createPlaylistDialog(activity, created::add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.add_pl_name)).setText(name);
        device.tap(dialog.findViewById(R.id.add_pl_save));
        return dialog;
    }

    @Test
    public void namesAreTrimmedAndEmptyOrTakenNamesRefused() {
        // Blank input keeps the dialog open.
        assertTrue(save("   ").isShowing());
        assertEquals("Please Add Some Text", ShadowToast.getTextOfLatestToast());

        save("  Late   Night  Mix ");
        // Outer spaces are trimmed and inner runs collapse to one: "  Late   Night  Mix " becomes
        // "Late Night Mix".
        assertEquals("[Late Night Mix]", created.toString());
        assertEquals("Late Night Mix", SingletonClass.getInstance().getPlayListNames(device.app).get(0).getName());

        assertTrue(save("Late Night Mix").isShowing());
        assertEquals("Playlist already exist.", ShadowToast.getTextOfLatestToast());
        // The refused duplicate is not stored a second time.
        assertEquals(1, SingletonClass.getInstance().getPlayListNames(device.app).size());
    }
}
