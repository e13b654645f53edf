/*
 * Runs the whole launch path under Robolectric with native graphics. It starts the local catalogue
 * server, adds five songs to the media store, grants storage and launches through the splash
 * screen. It then prints the home screen's class, the rows of the songs tab and the mini player's
 * title and artist, and saves a screenshot. The @After method stops the catalogue even when the
 * test fails.
 */
package com.calvevel.imusic_streamer;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app as the device would (mvn -B test -Dtest=AppStart): the catalogue stand-in, a few
 * songs in the media store, storage allowed, then the launcher. Prints the home screen and writes
 * target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Each test gets its own Device, whose constructor clears the app's singletons, so every run
     * starts with nothing in memory.
     */
    private final Device device = new Device();

    @After
    public void stopCatalogue() {
        device.stopCatalogue();
    }

    @Test
    public void start() throws Exception {
        device.startCatalogue();
        // Each call takes the next _ID, 1 to 5 here, plus an album id; durations are in
        // milliseconds, so 215000 is 3 min 35 s.
        device.addSong("Summer Rain", "Lia Brooks", 215000, 1);
        device.addSong("Autumn Leaves", "The Quiet Hours", 187000, 2);
        device.addSong("Midnight Walk", "Lia Brooks", 242000, 3);
        device.addSong("Blue Horizon", "Sam Ortega", 198000, 4);
        device.addSong("Coffee and Vinyl", "The Quiet Hours", 263000, 5);
        // Storage is granted before launch, so the songs screen finds both permissions already
        // held when it starts.
        device.grantStorage();
        Activity home = device.launch();

        System.out.println("Screen: " + home.getClass().getSimpleName());
        System.out.println("Songs tab:");
        // rows reads only the child views the RecyclerView has laid out, so songs that fall below
        // the visible area are not printed.
        for (String row : Device.rows((RecyclerView) home.findViewById(R.id.songs_fragment_listView))) {
            System.out.println("  " + row);
        }
        System.out.println("Mini player: " + ((TextView) home.findViewById(R.id.small_payer_song_title)).getText()
                + " - " + ((TextView) home.findViewById(R.id.small_payer_song_artist)).getText());
        File shot = new File("target/app-start.png");
        // screenshot creates the target directory if needed and draws the whole window, with the
        // mini player included.
        Device.screenshot(home, shot);
        System.out.println("Screenshot: " + shot.getPath());
    }
}
