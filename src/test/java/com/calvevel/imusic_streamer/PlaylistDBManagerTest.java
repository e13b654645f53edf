/*
 * Checks PlaylistDBManager's static playlist storage through device.app. Saving a song refuses a
 * second copy, and copying one playlist into another adds only the songs the target lacks,
 * returning false for an empty or unknown source. Renaming moves the songs and leaves the old name
 * reading null, and deleting a song from a list of playlists removes it only from those named.
 * Contents are read back as the concatenated song names from names.
 */
package com.calvevel.imusic_streamer;

import com.calvevel.imusic_streamer.Managers.PlaylistDBManager;
import com.calvevel.imusic_streamer.Model.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * How songs are stored in playlists, copied between them, renamed and cleaned up.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistDBManagerTest {

    private final Device device = new Device();

    /**
     * Each call builds a new object, so song("A") twice gives two instances and the duplicate
     * checks here cannot rest on object identity.
     */
    private static Song song(String name) {
        return new Song(name, "Artist", "1000", name, "1", false);
    }

    /**
     * Joins names in stored order, so "BA" means B then A, and an empty playlist gives "".
     */
    private String names(String playlist) {
        StringBuilder names = new StringBuilder();
        for (Song s : PlaylistDBManager.getPlaylistData(device.app, playlist)) names.append(s.getName());
        return names.toString();
    }

    @Test
    public void aSongIsSavedOnceInAPlaylist() {
        assertTrue(PlaylistDBManager.saveSongToPlaylist(device.app, "Mix", song("A")));
        assertFalse(PlaylistDBManager.saveSongToPlaylist(device.app, "Mix", song("A")));
        assertEquals("A", names("Mix"));
    }

    @Test
    public void copyingAPlaylistSkipsSongsTheTargetHas() {
        PlaylistDBManager.setPlaylistData(device.app, "From", new ArrayList<>(Arrays.asList(song("A"), song("B"))));
        PlaylistDBManager.saveSongToPlaylist(device.app, "To", song("B"));
        assertTrue(PlaylistDBManager.savePlaylistInPlaylist(device.app, "From", "To"));
        // B, already in To, stays first; A is appended and From's B is skipped.
        assertEquals("BA", names("To"));

        PlaylistDBManager.setPlaylistData(device.app, "Empty", new ArrayList<Song>());
        assertFalse(PlaylistDBManager.savePlaylistInPlaylist(device.app, "Empty", "To"));
        // A never-created source is also refused, and To keeps its songs.
        assertFalse(PlaylistDBManager.savePlaylistInPlaylist(device.app, "Missing", "To"));
        assertEquals("BA", names("To"));
    }

    @Test
    public void renamingKeepsTheSongs() {
        PlaylistDBManager.saveSongToPlaylist(device.app, "Old", song("A"));
        PlaylistDBManager.renamePlaylist(device.app, "Old", "New");
        assertEquals("A", names("New"));
        // The old name gives null, not an empty list.
        assertEquals(null, PlaylistDBManager.getPlaylistData(device.app, "Old"));
        // Renaming a playlist to its own name must not lose its songs.
        PlaylistDBManager.renamePlaylist(device.app, "New", "New");
        assertEquals("A", names("New"));
    }

    @Test
    public void aDeletedSongLeavesEveryPlaylist() {
        PlaylistDBManager.setPlaylistData(device.app, "One", new ArrayList<>(Arrays.asList(song("A"), song("B"))));
        PlaylistDBManager.setPlaylistData(device.app, "Two", new ArrayList<>(Arrays.asList(song("B"))));
        PlaylistDBManager.delSongFromAllPlaylists(device.app, new ArrayList<>(Arrays.asList("One", "Two")), song("B"));
        // Runs any tasks queued on the main looper, so whatever the deletion posted there is done
        // before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("A", names("One"));
        assertEquals("", names("Two"));

        // An empty list of playlists changes nothing, even though One still holds A.
        PlaylistDBManager.delSongFromAllPlaylists(device.app, new ArrayList<String>(), song("A"));
        assertEquals("A", names("One"));
    }
}
