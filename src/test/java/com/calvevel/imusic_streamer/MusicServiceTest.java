/*
 * Tests MusicService by starting it with the same intents the app sends. Each test then checks the
 * shared SingletonClass queue position, the player's data source and playing state, and the
 * EventBus events the service posts. Every test begins with three on-device songs. Settings saved
 * through SettingDBManager decide what happens at the end of a song or after a failure.
 */
package com.calvevel.imusic_streamer;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.calvevel.imusic_streamer.Managers.SettingDBManager;
import com.calvevel.imusic_streamer.Model.Enums;
import com.calvevel.imusic_streamer.Model.Events.BufferingProgress;
import com.calvevel.imusic_streamer.Model.Events.OnSeekBarChange;
import com.calvevel.imusic_streamer.Model.Events.UpdatePlayPauseBtn;
import com.calvevel.imusic_streamer.Model.Song;
import com.calvevel.imusic_streamer.Utils.Constants;
import com.calvevel.imusic_streamer.Utils.SingletonClass;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MusicService's rules for moving through the queue, the end of a song, streams without a network
 * and seeking, driven by the intents the app sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    private final Device device = new Device();
    /**
     * Holds mixed types: a play/pause status, a whole OnSeekBarChange, or a buffering percentage
     * as an Integer. Assertions usually read the last entry.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * Each subscriber keeps only what the assertions compare: the enum status here, the whole
     * event for seeks, and the progress number for buffering.
     */
    @Subscribe
    public void on(UpdatePlayPauseBtn event) {
        events.add(event.getStatus());
    }

    @Subscribe
    public void on(OnSeekBarChange event) {
        events.add(event);
    }

    @Subscribe
    public void on(BufferingProgress event) {
        events.add(event.getProgress());
    }

    @Before
    public void deviceSongs() {
        ArrayList<Song> songs = new ArrayList<>();
        for (String name : new String[]{"A", "B", "C"}) {
            long id = device.addSong(name, "Artist", 2000, 1);
            // The song's id is the id returned by device.addSong, stored as a string. The value
            // 2000 is both the stored length and the time the end-of-song test lets pass after
            // play.
            songs.add(new Song(name, "Artist", "2000", String.valueOf(id), "1", false));
        }
        SingletonClass.getInstance().setPlayingQueue(device.app, songs);
        EventBus.getDefault().register(this);
    }

    private void send(String action, String extra, int value) {
        device.app.startService(new Intent(device.app, MusicService.class).setAction(action).putExtra(extra, value));
        // The 100 ms passed to device.run comes before any check, so each send is handled before
        // the test looks at the result.
        device.run(Duration.ofMillis(100));
    }

    private void play(int position) {
        send(Constants.ACTION_PLAY, Constants.KEY_POS, position);
    }

    private void assertPlaying(int index) {
        assertEquals(index, SingletonClass.getInstance().getCurrent());
        // This expects the three songs to have ids 1, 2 and 3 in queue order; for example, index 2
        // expects the media URI ending in 3.
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, index + 1);
        assertEquals(DataSource.toDataSource(device.app, uri), shadowOf(device.player).getDataSource());
        assertTrue(device.player.isPlaying());
    }

    @Test
    public void nextAndPreviousWrapAtBothEnds() {
        // Starting on the last of three songs, NEXT wraps to index 0 and PREVIOUS then wraps back
        // to index 2.
        play(2);
        send(Constants.ACTION_NEXT, "", 0);
        assertPlaying(0);
        send(Constants.ACTION_PREVIOUS, "", 0);
        assertPlaying(2);

        // With an empty queue and online songs set, PREVIOUS at index 0 refills the queue from the
        // streams, stays at index 0 ("Track 1") and plays it.
        SingletonClass.getInstance().setOnline_songs(streams());
        SingletonClass.getInstance().setPlayingQueue(device.app, new ArrayList<Song>());
        SingletonClass.getInstance().setCurrent(0);
        send(Constants.ACTION_PREVIOUS, "", 0);
        assertEquals(0, SingletonClass.getInstance().getCurrent());
        assertEquals("Track 1", SingletonClass.getInstance().getPlayingQueue().get(0).getName());
        assertTrue(device.player.isPlaying());
    }

    @Test
    public void theEndOfTheLastSongFollowsRepeatAndShuffle() {
        play(2);
        // With the repeat setting at its default, the end of the last song stops on it, posts
        // IS_PAUSE and does not wrap.
        device.run(Duration.ofMillis(2000));
        assertEquals(2, SingletonClass.getInstance().getCurrent());
        assertFalse(device.player.isPlaying());
        assertEquals(Enums.PlayPauseBtnStatus.IS_PAUSE, events.get(events.size() - 1));

        // Repeat 1 wraps from the end of the last song to index 0. Repeat 2 keeps song 0 playing
        // after a further 2000 ms.
        SettingDBManager.setRepeat(device.app, 1);
        play(2);
        device.run(Duration.ofMillis(2000));
        assertPlaying(0);

        SettingDBManager.setRepeat(device.app, 2);
        device.run(Duration.ofMillis(2000));
        assertPlaying(0);

        SettingDBManager.setRepeat(device.app, 0);
        SettingDBManager.setShuffle(device.app, true);
        play(2);
        device.run(Duration.ofMillis(2000));
        // Under shuffle the next index can't be predicted, so this only checks that whatever index
        // is current is the one playing.
        assertPlaying(SingletonClass.getInstance().getCurrent());
    }

    @Test
    public void aPositionPastTheEndStartsAtTheFirstSong() {
        // Position 7 is past the three-song queue, and the service falls back to index 0.
        play(7);
        assertPlaying(0);
    }

    private static ArrayList<Song> streams() {
        ArrayList<Song> online = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            online.add(new Song("Track " + i, "Artist", "60000", "http://127.0.0.1:8765/stream/" + i, "", true));
        }
        return online;
    }

    @Test
    public void aPlaybackErrorOrAnOnlineSongWithNoNetworkStopsOrMovesOnAsSaved() {
        // A call the player's state does not allow throws, where a device's player would report
        // one more error.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // Each newly created player replaces device.player, so later checks follow the latest
            // one.
            device.player = player;
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        });
        play(0);
        // An error reported while song 0 plays leaves the player stopped with IS_PAUSE as the last
        // event. PLAY_PAUSE then resumes the same song.
        shadowOf(device.player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        device.pump();
        assertFalse(device.player.isPlaying());
        assertEquals(Enums.PlayPauseBtnStatus.IS_PAUSE, events.get(events.size() - 1));
        send(Constants.ACTION_PLAY_PAUSE, "", 0);
        assertPlaying(0);

        SingletonClass.getInstance().setPlayingQueue(device.app, streams());
        ConnectivityManager connectivity = (ConnectivityManager) device.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes every stream unreachable. With the saved choice off, play(0)
        // stays on index 0, paused.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        play(0);
        assertEquals(0, SingletonClass.getInstance().getCurrent());
        assertFalse(device.player.isPlaying());
        assertEquals(Enums.PlayPauseBtnStatus.IS_PAUSE, events.get(events.size() - 1));

        // With the saved choice on, the service ends on index 2, the last stream, still not
        // playing.
        SettingDBManager.saveNetworkErrorPlayingType(device.app, true);
        play(0);
        assertEquals(2, SingletonClass.getInstance().getCurrent());
        assertFalse(device.player.isPlaying());
    }

    @Test
    public void aStreamShowsBufferingAndRefusesSeeksUntilPrepared() {
        ArrayList<Song> online = new ArrayList<>();
        online.add(new Song("Track", "Artist", "60000", "http://127.0.0.1:8765/stream/1", "", true));
        SingletonClass.getInstance().setPlayingQueue(device.app, online);
        // Preparation of the stream is held back for 3000 ms, and the later 3000 ms run is what
        // lets it finish.
        device.streamPreparationDelay = 3000;
        play(0);
        // The service's buffering listener is read from MediaPlayer's private field. Calling it
        // stands in for the stream reporting progress.
        MediaPlayer.OnBufferingUpdateListener buffering = ReflectionHelpers.getField(device.player, "mOnBufferingUpdateListener");
        buffering.onBufferingUpdate(device.player, 40);
        assertEquals(40, events.get(events.size() - 1));
        // Before preparation, a seek to 5000 is answered with an OnSeekBarChange at 0, and the
        // player stays at position 0.
        send(Constants.ACTION_SEEK_TO, "seekTo", 5000);
        assertTrue(events.get(events.size() - 1) instanceof OnSeekBarChange);
        assertEquals(0, ((OnSeekBarChange) events.get(events.size() - 1)).getSeek());
        assertEquals(0, device.player.getCurrentPosition());

        device.run(Duration.ofMillis(3000));
        assertTrue(device.player.isPlaying());
        assertTrue(events.contains(Enums.PlayPauseBtnStatus.IS_PLAYING));
        events.clear();
        // Once prepared, buffering progress such as 90 is no longer posted, and the same seek now
        // moves the player to at least 5000.
        buffering.onBufferingUpdate(device.player, 90);
        assertFalse(events.contains(90));
        send(Constants.ACTION_SEEK_TO, "seekTo", 5000);
        assertTrue(device.player.getCurrentPosition() >= 5000);
    }
}
