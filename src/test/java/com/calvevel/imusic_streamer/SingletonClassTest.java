/*
 * Checks the playing queue held by the shared SingletonClass instance. queue replaces the queue
 * with fresh songs and sets the current index; each test then asserts the resulting order and
 * current index, and for play next also the copy saved through SettingDBManager.
 */
package com.calvevel.imusic_streamer;

import com.calvevel.imusic_streamer.Managers.SettingDBManager;
import com.calvevel.imusic_streamer.Model.Song;
import com.calvevel.imusic_streamer.Utils.SingletonClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The playing queue's order and current-index rules, what play next saves, and the refusal of
 * duplicates.
 */
@RunWith(RobolectricTestRunner.class)
public class SingletonClassTest {

    private final Device device = new Device();
    /**
     * getInstance gives the shared instance, so each check first resets it through queue.
     */
    private final SingletonClass store = SingletonClass.getInstance();

    private static Song song(String name) {
        return new Song(name, "Artist", "1000", name, "1", false);
    }

    private void queue(int current, String... names) {
        ArrayList<Song> songs = new ArrayList<>();
        for (String name : names) songs.add(song(name));
        store.setPlayingQueue(device.app, songs);
        store.setCurrent(current);
    }

    private List<String> names() {
        return names(store.getPlayingQueue());
    }

    private static List<String> names(List<Song> songs) {
        List<String> names = new ArrayList<>();
        for (Song s : songs) names.add(s.getName());
        return names;
    }

    @Test
    public void playNextPutsTheSongRightAfterTheCurrentOne() {
        queue(0, "A", "B", "C");
        // With current 0, D goes in at index 1.
        assertTrue(store.addNextToCurrentInPLayingQueue(device.app, song("D")));
        assertEquals(Arrays.asList("A", "D", "B", "C"), names());
        assertEquals(names(), names(SettingDBManager.getPlayingQueue(device.app)));

        queue(2, "A", "B", "C", "D");
        // A sits at 0, before the current song C at 2. It is taken out, so C shifts to 1, and A is
        // inserted right after it, so current becomes 1.
        assertTrue(store.addNextToCurrentInPLayingQueue(device.app, song("A")));
        assertEquals(Arrays.asList("B", "C", "A", "D"), names());
        assertEquals(1, store.getCurrent());
        assertEquals(names(), names(SettingDBManager.getPlayingQueue(device.app)));
        assertEquals(1, SettingDBManager.getCurrentItemNo(device.app));

        queue(0, "A", "B", "C", "D");
        // D already sits after the current song; it is moved to index 1 rather than added twice.
        assertTrue(store.addNextToCurrentInPLayingQueue(device.app, song("D")));
        assertEquals(Arrays.asList("A", "D", "B", "C"), names());

        // D is already right after the current song, so this returns true and changes nothing.
        assertTrue(store.addNextToCurrentInPLayingQueue(device.app, song("D")));
        assertEquals(Arrays.asList("A", "D", "B", "C"), names());

        // A is the current song itself, so it is refused and both the queue and the index stay as
        // they were.
        assertFalse(store.addNextToCurrentInPLayingQueue(device.app, song("A")));
        assertEquals(Arrays.asList("A", "D", "B", "C"), names());
        assertEquals(0, store.getCurrent());
    }

    @Test
    public void movingSongsKeepsTheCurrentIndexOnTheSameSong() {
        // Each triple is {from, to, expected current}, with current starting at 3 on D. Moving D
        // from 3 to 0 gives 0; moving B from 1 to 5 shifts D down to 2; moving F from 5 to 2
        // shifts D up to 4.
        int[][] moves = {{3, 0, 0}, {1, 5, 2}, {5, 2, 4}};
        for (int[] move : moves) {
            queue(3, "A", "B", "C", "D", "E", "F");
            store.updatePlayingQueue(move[0], move[1]);
            assertEquals(move[2], store.getCurrent());
            assertEquals("D", store.getPlayingQueue().get(store.getCurrent()).getName());
        }
    }

    @Test
    public void removingBeforeTheCurrentSongShiftsItsIndex() {
        queue(2, "A", "B", "C", "D");
        // Removing A, which sits before C at 2, lowers current to 1.
        store.removeFromPlayingQueue(device.app, store.getPlayingQueue().get(0));
        assertEquals(1, store.getCurrent());
        // Removing D, which comes after the current song, leaves current at 1.
        store.removeFromPlayingQueue(device.app, store.getPlayingQueue().get(2));
        assertEquals(1, store.getCurrent());
        assertEquals(Arrays.asList("B", "C"), names());
    }

    @Test
    public void queueAndFavoritesRefuseASongAlreadyThere() {
        queue(0, "A", "B");
        // A new object named B is refused, so queue membership goes by the song's content, not by
        // object identity.
        assertFalse(store.addToPlayingQueue(device.app, song("B")));
        assertTrue(store.addToPlayingQueue(device.app, song("C")));
        assertEquals(3, store.getPlayingQueue().size());

        assertTrue(store.addToFavorite(device.app, song("A")));
        assertFalse(store.addToFavorite(device.app, song("A")));
        // The second add of A was refused, so favorites hold one song.
        assertEquals(1, store.getFavoriteSongs(device.app).size());
    }
}
