/*
 * Drives the whole app under Robolectric through a Device, one test per job: launch and drawer,
 * the storage prompt, listing and searching songs, playback controls, repeat, the online
 * catalogue, favorites, song and playlist options, the player and queue screens, results passed
 * between screens, phone calls, banners and what survives a restart. Each test seeds media store
 * rows, then acts mostly as a user would, by taps, typing, long presses and system events, calling
 * pump or run after a step so main-thread work and service intents land before the asserts. Shared
 * state lives in the app's singletons, which Device.restart clears to stand for a new process.
 */
package com.calvevel.imusic_streamer;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvevel.imusic_streamer.Custom.DragDropList.DragDropSortListView;
import com.calvevel.imusic_streamer.Fragments.FavoriteFragment;
import com.calvevel.imusic_streamer.Fragments.OnlineFragment;
import com.calvevel.imusic_streamer.Fragments.PlaylistDataFragment;
import com.calvevel.imusic_streamer.Fragments.SongsFragment;
import com.calvevel.imusic_streamer.Managers.PlaylistDBManager;
import com.calvevel.imusic_streamer.Managers.SettingDBManager;
import com.calvevel.imusic_streamer.Utils.ButtonImages;
import com.calvevel.imusic_streamer.Model.Enums;
import com.calvevel.imusic_streamer.Model.Events.UpdatePlayPauseBtn;
import com.calvevel.imusic_streamer.Utils.Parser;
import com.calvevel.imusic_streamer.Utils.SingletonClass;
import com.calvevel.imusic_streamer.Utils.Utility;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One test for each job in GUIDE.md, driven through the app as the device joins it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class JobsTest {

    /**
     * JUnit builds a new JobsTest for every test, so each test gets its own Device, whose
     * constructor resets the singletons and empties the media store rows.
     */
    private final Device device = new Device();
    /**
     * The screen the launcher opens, set by launchWithSongs or by the test itself; songs and
     * openPlayer read it.
     */
    private Activity home;

    /**
     * Runs after every test whether or not it started the catalogue; Device.stopCatalogue does
     * nothing when none is running.
     */
    @After
    public void stopCatalogue() {
        device.stopCatalogue();
    }

    /**
     * Grants storage before launch, so the songs page can list at once. The list is in name order,
     * so rows 0, 1 and 2 are Autumn Leaves, Midnight Walk and Summer Rain; 215000 ms is 215 s and
     * shows as 3:35, 187000 ms as 3:07, 242000 ms as 4:02.
     */
    private Activity launchWithSongs() throws Exception {
        device.addSong("Summer Rain", "Lia Brooks", 215000, 1);
        device.addSong("Autumn Leaves", "The Quiet Hours", 187000, 2);
        device.addSong("Midnight Walk", "Lia Brooks", 242000, 3);
        device.grantStorage();
        home = device.launch();
        return home;
    }

    /**
     * Takes the first fragment of that class among those the activity's support FragmentManager
     * holds and returns its root view; a missing page fails the test instead of giving null. Works
     * on any activity with pages, not only home.
     */
    static View page(Activity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /**
     * Looked up afresh on each call through home's SongsFragment page.
     */
    private RecyclerView songs() {
        return (RecyclerView) page(home, SongsFragment.class).findViewById(R.id.songs_fragment_listView);
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A menu row's texts are the glyph and the title joined by " | " (the start test takes index 1
     * of row 0 as "Home"), so endsWith matches the title without knowing the glyph. Only rows the
     * RecyclerView has laid out are searched, and the first match wins.
     */
    private void tapMenu(Activity activity, String title) {
        RecyclerView menu = activity.findViewById(R.id.nav_menu_list);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (Device.texts(menu.getChildAt(i)).endsWith(title)) {
                device.tap(menu.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    /**
     * The mini player asks home for a result screen; open pauses and stops home, then starts and
     * returns the player screen.
     */
    private Activity openPlayer() throws Exception {
        device.tap(home.findViewById(R.id.mini_player));
        return device.open(home);
    }

    /**
     * Reads the newest dialog, so it must follow the long press or tap that opened the options.
     * Every child of option_parent is cast to TextView, and the label must match exactly, case
     * included.
     */
    static TextView option(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup options = dialog.findViewById(R.id.option_parent);
        for (int i = 0; i < options.getChildCount(); i++) {
            if (((TextView) options.getChildAt(i)).getText().toString().equals(label)) return (TextView) options.getChildAt(i);
        }
        throw new AssertionError("no option " + label);
    }

    /**
     * Serves both the New Playlist and the Rename Playlist dialog; the 100 ms run lets work posted
     * after save finish before the caller reads the lists.
     */
    private void nameDialog(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.add_pl_name)).setText(name);
        device.tap(dialog.findViewById(R.id.add_pl_save));
        device.run(Duration.ofMillis(100));
    }

    /** Long-presses a song, picks Add To Playlist, then New Playlist with this name. */
    private void addToNewPlaylist(View row, String name) {
        // The long press opens the options dialog, Add To Playlist opens the picker, and its
        // dl_ad_pl button opens the name dialog; each is found as the latest dialog in turn.
        row.performLongClick();
        device.tap(option("Add To Playlist"));
        device.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dl_ad_pl));
        nameDialog(name);
    }

    /** Puts a song in a new playlist from its options, then opens the Playlists screen. */
    private Activity playlistsWithSong(int row, String playlist) throws Exception {
        // Row numbers follow name order, so row 0 is Autumn Leaves and row 2 Summer Rain. The
        // drawer's Playlists entry asks home for a result screen, which open starts.
        launchWithSongs();
        addToNewPlaylist(songs().getChildAt(row), playlist);
        tapMenu(home, "Playlists");
        return device.open(home);
    }

    /**
     * The tap reaches the service as an intent; 200 ms of main-thread time lets it prepare and
     * start the player so isPlaying and the shown titles are current.
     */
    private void playRow(int row) {
        device.tap(songs().getChildAt(row));
        device.run(Duration.ofMillis(200));
    }

    @Test
    public void startOpensHomeWithPagesDrawerAndService() throws Exception {
        device.grantStorage();
        home = device.launch();
        assertEquals("MainActivity", home.getClass().getSimpleName());
        assertTrue(device.service != null);
        RecyclerView menu = home.findViewById(R.id.nav_menu_list);
        // Nine entries in the drawer; tapping About is expected to start no activity, unlike "Help
        // us Improve" and "About Us" further down.
        assertEquals(9, menu.getAdapter().getItemCount());
        assertEquals("Home", Device.texts(menu.getChildAt(0)).split(" \\| ")[1]);
        tapMenu(home, "About");
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * No grant here, so the launch itself asks. Denying keeps the notice and asks nothing again,
     * and two taps on the search button leave it shown. The notice's button asks again; allowing
     * hides it and lists both songs, Autumn Leaves first by name, 187000 ms as 3:07, with the
     * banner text "Ad" on row 0.
     */
    @Test
    public void deviceSongsAskForStorageThenListSortedByName() throws Exception {
        device.addSong("Summer Rain", "Lia Brooks", 215000, 1);
        device.addSong("Autumn Leaves", "The Quiet Hours", 187000, 2);
        home = device.launch();
        View notice = page(home, SongsFragment.class).findViewById(R.id.permission_deny);
        assertEquals(View.VISIBLE, notice.getVisibility());
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        device.answerPermissions(home, false);
        assertEquals(View.VISIBLE, notice.getVisibility());
        // The same request object shows that no second request followed the denial.
        assertSame(asked, shadowOf(home).getLastRequestedPermission());
        device.tap(home.findViewById(R.id.base_search_btn));
        device.tap(home.findViewById(R.id.base_search_btn));
        assertEquals(View.VISIBLE, notice.getVisibility());

        device.tap(notice.findViewById(R.id.grant_permission_song_frag));
        device.answerPermissions(home, true);
        assertEquals(View.GONE, notice.getVisibility());
        assertEquals(Arrays.asList("Autumn Leaves | The Quiet Hours | 3:07 | Ad", "Summer Rain | Lia Brooks | 3:35"), Device.rows(songs()));
    }

    /**
     * Filtering is live, one key at a time: "w" and then "walk" leave only Midnight Walk. "lia"
     * leaves two rows, the two songs whose only shared text is their artist, so search covers
     * artists and ignores case.
     */
    @Test
    public void searchFiltersTheSongsAndTheCrossClearsIt() throws Exception {
        launchWithSongs();
        TextView search = home.findViewById(R.id.base_search_edt);
        device.type(search, "w");
        assertEquals(1, songs().getAdapter().getItemCount());
        device.type(search, "alk");
        assertEquals(1, songs().getAdapter().getItemCount());

        // setText types no keys, so the button applies the text and turns into the cross; tapping
        // the cross clears the search and all three rows return.
        search.setText("lia");
        device.tap(home.findViewById(R.id.base_search_btn));
        assertEquals(2, songs().getAdapter().getItemCount());
        assertEquals(ButtonImages.CROSS_BTN(), text(home, R.id.base_search_btn));
        device.tap(home.findViewById(R.id.base_search_btn));
        assertEquals(3, songs().getAdapter().getItemCount());
    }

    @Test
    public void tappingASongPlaysItEverywhere() throws Exception {
        launchWithSongs();
        // Row 1 is Midnight Walk; the playing queue follows list order, so the current index is 1
        // too. Its title must show in the mini player, the drawer and the first notification, and
        // the mini button shows the PAUSE glyph.
        playRow(1);
        assertTrue(device.player.isPlaying());
        assertEquals(1, SingletonClass.getInstance().getCurrent());
        assertEquals("Midnight Walk", text(home, R.id.small_payer_song_title));
        assertEquals("Midnight Walk", text(home, R.id.drawer_song_name));
        assertEquals(ButtonImages.PAUSE(), text(home, R.id.small_player_play_pause));
        NotificationManager notifications = (NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Midnight Walk", shadowOf(shown).getContentTitle().toString());
    }

    @Test
    public void controlsFromMiniPlayerDrawerNotificationAndHeadset() throws Exception {
        launchWithSongs();
        // Row 2, Summer Rain, is the last in the queue; next wraps to index 0, Autumn Leaves, and
        // previous wraps back to Summer Rain.
        playRow(2);
        device.tap(home.findViewById(R.id.small_player_play_pause));
        assertFalse(device.player.isPlaying());
        assertEquals(ButtonImages.PLAY(), text(home, R.id.drawer_play_btn));

        device.tap(home.findViewById(R.id.drawer_next_btn));
        device.run(Duration.ofMillis(200));
        assertEquals("Autumn Leaves", text(home, R.id.small_payer_song_title));
        device.tap(home.findViewById(R.id.drawer_prev_btn));
        device.run(Duration.ofMillis(200));
        assertEquals("Summer Rain", text(home, R.id.small_payer_song_title));

        NotificationManager notifications = (NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sends the notification's tap intent as the system would; pump delivers any service
        // intent it causes, and the song that was playing must stop.
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        device.pump();
        assertFalse(device.player.isPlaying());

        // One headset press goes out as an ordered MEDIA_BUTTON broadcast; after 1100 ms of
        // main-thread time playback must have resumed.
        Intent press = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        device.app.sendOrderedBroadcast(press, null);
        device.run(Duration.ofMillis(1100));
        assertTrue(device.player.isPlaying());
    }

    @Test
    public void endOfSongFollowsTheRepeatChosenOnThePlayerScreen() throws Exception {
        // Summer Rain, row 2, lasts 215000 ms. One tap on repeat gives Repeat All, per the toast.
        // Shuffle is tapped on and off again, so the end follows queue order: 216 s passes the
        // end, the last index wraps to 0, and Autumn Leaves plays with the open player screen
        // showing it.
        launchWithSongs();
        playRow(2);
        Activity player = openPlayer();
        device.tap(player.findViewById(R.id.player_repeat));
        assertEquals("Repeat All", ShadowToast.getTextOfLatestToast());
        device.tap(player.findViewById(R.id.player_shuffle));
        assertTrue(SettingDBManager.isShuffle(device.app));
        device.tap(player.findViewById(R.id.player_shuffle));
        assertFalse(SettingDBManager.isShuffle(device.app));

        device.run(Duration.ofSeconds(216));
        assertEquals(0, SingletonClass.getInstance().getCurrent());
        assertEquals("Autumn Leaves", text(player, R.id.player_song_title));
        assertTrue(device.player.isPlaying());
    }

    @Test
    public void onlineTabListsSearchesAndPlaysTheCatalogue() throws Exception {
        // The catalogue must be up before the Online page loads its list.
        device.startCatalogue();
        launchWithSongs();
        tapMenu(home, "Online");
        RecyclerView online = page(home, OnlineFragment.class).findViewById(R.id.onlineList);
        // Volley answers on its own threads, so await polls in real time: 500 tries 20 ms apart,
        // about 10 s, then false fails the test. The first load lists 8 entries.
        assertTrue(device.await(() -> online.getAdapter() != null));
        assertEquals(8, online.getAdapter().getItemCount());

        ((TextView) home.findViewById(R.id.base_search_edt)).setText("night  nora");
        device.tap(home.findViewById(R.id.base_search_btn));
        assertTrue(device.await(() -> online.getAdapter().getItemCount() == 1));
        device.run(Duration.ofMillis(100));
        device.tap(online.getChildAt(0));
        device.run(Duration.ofMillis(200));
        assertTrue(device.player.isPlaying());
        assertTrue(SingletonClass.getInstance().getPlayingQueue().get(0).isOnline());
        assertEquals("Night Train", text(home, R.id.small_payer_song_title));
    }

    @Test
    public void theHeartTogglesTheFavoriteListedOnTheFavoritesTab() throws Exception {
        // With no songs, Now Playing still opens the player and the heart must save nothing.
        // restart keeps saved data and adds no rows, so the second half starts with no favorites.
        device.grantStorage();
        home = device.launch();
        tapMenu(home, "Now Playing");
        device.tap(device.open(home).findViewById(R.id.player_favorite));
        assertTrue(SingletonClass.getInstance().getFavoriteSongs(device.app).isEmpty());
        device.restart();

        launchWithSongs();
        playRow(0);
        tapMenu(home, "Favorites");
        RecyclerView favorites = page(home, FavoriteFragment.class).findViewById(R.id.songs_fragment_listView);
        assertEquals(0, favorites.getAdapter().getItemCount());
        Activity player = openPlayer();
        // Three taps toggle add, remove, add, so Autumn Leaves ends as a favorite. The player's
        // Favorites entry then finishes it, and returnTo hands its result to home, whose Favorites
        // page lists the song.
        device.tap(player.findViewById(R.id.player_favorite));
        assertEquals("Autumn Leaves is added in favorites", ShadowToast.getTextOfLatestToast());
        device.tap(player.findViewById(R.id.player_favorite));
        assertEquals("Autumn Leaves is removed from favorites", ShadowToast.getTextOfLatestToast());
        device.tap(player.findViewById(R.id.player_favorite));
        tapMenu(player, "Favorites");
        device.returnTo(player, home);
        assertEquals(Arrays.asList("Autumn Leaves | The Quiet Hours | 3:07 | Ad"), Device.rows(favorites));
    }

    @Test
    public void songOptionsPlayNextAndDeleteAfterConfirming() throws Exception {
        // Four songs, so rows are Autumn Leaves, Midnight Walk, Summer Rain, Zephyr. With row 0
        // playing, Play next on row 2 puts Summer Rain at queue index 1, right after the current
        // song.
        device.addSong("Zephyr", "Nora Vale", 200000, 4);
        launchWithSongs();
        playRow(0);
        songs().getChildAt(2).performLongClick();
        device.tap(option("Play next"));
        assertEquals("Summer Rain", SingletonClass.getInstance().getPlayingQueue().get(1).getName());

        songs().getChildAt(1).performLongClick();
        device.tap(option("Delete Song"));
        device.tap(ShadowDialog.getLatestDialog().findViewById(R.id.two_btn_ok));
        assertEquals("\"Midnight Walk\" is deleted.", ShadowToast.getTextOfLatestToast());
        // Media store, list and queue all drop to three. The queue ends at three rather than four,
        // so Play next moved Summer Rain instead of adding a second copy.
        assertEquals(3, Device.rows.size());
        assertEquals(3, songs().getAdapter().getItemCount());
        assertEquals(3, SingletonClass.getInstance().getPlayingQueue().size());

        // Row 0 is Autumn Leaves, the song playing; deleting it moves playback on to Summer Rain,
        // next in the queue, and it keeps playing.
        songs().getChildAt(0).performLongClick();
        device.tap(option("Delete Song"));
        device.tap(ShadowDialog.getLatestDialog().findViewById(R.id.two_btn_ok));
        device.run(Duration.ofMillis(200));
        assertEquals("Summer Rain", text(home, R.id.small_payer_song_title));
        assertTrue(device.player.isPlaying());
    }

    @Test
    public void playlistsAreCreatedSearchedCopiedRenamedAndDeleted() throws Exception {
        Activity playlists = playlistsWithSong(0, "Road Trip");
        device.tap(playlists.findViewById(R.id.playlist_frag_create_pl));
        nameDialog("Gym");
        // Rows follow name order: Gym comes before Road Trip. Only a prefix of the current
        // timestamp is compared with the row.
        RecyclerView list = playlists.findViewById(R.id.playlist_frag_list);
        List<String> rows = Device.rows(list);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).startsWith("Gym | " + Utility.getTimeStampForPlaylist().substring(0, 11)));

        TextView search = playlists.findViewById(R.id.base_search_edt);
        device.type(search, "road");
        device.run(Duration.ofMillis(100));
        assertEquals(1, list.getAdapter().getItemCount());
        search.setText("");
        device.run(Duration.ofMillis(100));

        // Row 1 is Road Trip; copying it into the picker's first entry, Gym, gives Gym one song.
        // Renaming row 0 keeps that song under Workout, which by name now sorts after Road Trip,
        // so deleting row 1 leaves only Road Trip.
        list.getChildAt(1).performLongClick();
        device.tap(option("Add To Playlist"));
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.pl_list)).performItemClick(0);
        assertEquals(1, PlaylistDBManager.getPlaylistData(device.app, "Gym").size());
        list.getChildAt(0).performLongClick();
        device.tap(option("Rename Playlist"));
        nameDialog("Workout");
        assertEquals(1, PlaylistDBManager.getPlaylistData(device.app, "Workout").size());
        list.getChildAt(1).performLongClick();
        device.tap(option("Delete Playlist"));
        device.run(Duration.ofMillis(100));
        assertEquals(1, Device.rows(list).size());
        assertTrue(Device.rows(list).get(0).startsWith("Road Trip"));
    }

    @Test
    public void aPlaylistOpensToItsSongsWhichPlayAndCanBeRemoved() throws Exception {
        // Summer Rain goes into Evening; tapping the only playlist row opens a
        // PlaylistDataFragment page in the same activity, its one row carrying the banner text.
        Activity playlists = playlistsWithSong(2, "Evening");
        device.tap(((RecyclerView) playlists.findViewById(R.id.playlist_frag_list)).getChildAt(0));
        device.run(Duration.ofMillis(100));
        RecyclerView songs = (RecyclerView) page(playlists, PlaylistDataFragment.class).findViewById(R.id.songs_fragment_listView);
        assertEquals(Arrays.asList("Summer Rain | Lia Brooks | 3:35 | Ad"), Device.rows(songs));

        device.tap(songs.getChildAt(0));
        device.run(Duration.ofMillis(200));
        assertTrue(device.player.isPlaying());
        assertEquals("Summer Rain", text(playlists, R.id.small_payer_song_title));
        // Removing the song empties both the shown list and the stored playlist.
        songs.getChildAt(0).performLongClick();
        device.tap(option("Remove From Playlist"));
        assertEquals(0, songs.getAdapter().getItemCount());
        assertEquals(0, PlaylistDBManager.getPlaylistData(device.app, "Evening").size());
    }

    @Test
    public void playerScreenShowsTheSongFollowsAndSeeksIt() throws Exception {
        launchWithSongs();
        // Midnight Walk lasts 242000 ms, 242 s, shown as 4:02.
        playRow(1);
        Activity player = openPlayer();
        assertEquals("Midnight Walk", text(player, R.id.player_song_title));
        assertEquals("Lia Brooks", text(player, R.id.player_song_artist_name));
        assertEquals("4:02", text(player, R.id.player_song_full_time));
        assertEquals("Ad", text(player, R.id.player_ad));

        // After 1600 ms the bar has moved at least 1000, so its progress is in milliseconds, and
        // the current time label is that progress in minutes and seconds.
        device.run(Duration.ofMillis(1600));
        SeekBar seekBar = player.findViewById(R.id.player_seek_bar);
        assertTrue(seekBar.getProgress() >= 1000);
        assertEquals(Parser.convertDuration(seekBar.getProgress()), text(player, R.id.player_song_current_time));
        // setProgress alone does not seek; calling onStopTrackingTouch, as the end of a drag does,
        // must move the player to at least 60000 ms.
        seekBar.setProgress(60000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        device.pump();
        assertTrue(device.player.getCurrentPosition() >= 60000);

        device.tap(player.findViewById(R.id.player_add_to_pl));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.pl_list) instanceof ListView);
    }

    @Test
    public void queueMarksThePlayingRowReordersAndPlays() throws Exception {
        launchWithSongs();
        playRow(0);
        tapMenu(home, "Playing Queue");
        Activity queue = device.open(home);
        DragDropSortListView list = queue.findViewById(R.id.queueList);
        // Only the playing row carries the PLAY glyph as its last text.
        assertEquals(Arrays.asList("Autumn Leaves | The Quiet Hours | 3:07 | " + ButtonImages.PLAY(),
                "Midnight Walk | Lia Brooks | 4:02", "Summer Rain | Lia Brooks | 3:35"), Device.rows(list));

        // Dragging the playing song from the top to the bottom leaves Midnight Walk, Summer Rain,
        // Autumn Leaves, and the current index follows the song to 2; clicking row 0 then plays
        // Midnight Walk.
        list.moveItem(0, 2);
        device.run(Duration.ofMillis(100));
        assertEquals(2, SingletonClass.getInstance().getCurrent());
        assertTrue(Device.rows(list).get(2).startsWith("Autumn Leaves"));
        shadowOf(list).performItemClick(0);
        device.run(Duration.ofMillis(200));
        assertEquals("Midnight Walk", text(queue, R.id.small_payer_song_title));

        // Typing "summ" leaves only Summer Rain, which is then removed from the queue through its
        // options.
        TextView search = queue.findViewById(R.id.base_search_edt);
        device.type(search, "summ");
        assertEquals(1, list.getAdapter().getCount());
        list.getChildAt(0).performLongClick();
        device.tap(option("Remove from Playing Queue"));
        assertEquals("\"Summer Rain\" removed from playing queue.", ShadowToast.getTextOfLatestToast());
    }

    /** Records every play/pause state posted, as the screens receive it. */
    public static class StatusLog {
        /**
         * In posting order; the test reads the last entry as the state the screens end in.
         */
        final List<Enums.PlayPauseBtnStatus> seen = new java.util.ArrayList<>();

        /**
         * EventBus finds this public method by the annotation and its parameter type; with the
         * default thread mode it runs on the posting thread.
         */
        @Subscribe
        public void on(UpdatePlayPauseBtn event) {
            seen.add(event.getStatus());
        }
    }

    @Test
    public void screensReturnTheChosenEntryAndThePlayState() throws Exception {
        launchWithSongs();
        playRow(0);
        StatusLog log = new StatusLog();
        // Registered after playback starts, so only states posted by the screen round trips are
        // logged.
        EventBus.getDefault().register(log);
        tapMenu(home, "Now Playing");
        Activity player = device.open(home);
        // The player's Home entry finishes it; returnTo delivers its result to home, after which
        // the last posted state must be IS_PLAYING, no null state may be posted, and the button
        // shows PAUSE.
        tapMenu(player, "Home");
        assertTrue(player.isFinishing());
        device.returnTo(player, home);
        assertEquals(Enums.PlayPauseBtnStatus.IS_PLAYING, log.seen.get(log.seen.size() - 1));
        assertFalse(log.seen.contains(null));
        assertEquals(ButtonImages.PAUSE(), text(home, R.id.small_player_play_pause));

        tapMenu(home, "Playlists");
        Activity playlists = device.open(home);
        // Back from Playlists must finish it and post no null state either; the extra 400 ms lets
        // posted work settle before the drawer button is read.
        playlists.onBackPressed();
        assertTrue(playlists.isFinishing());
        device.returnTo(playlists, home);
        device.run(Duration.ofMillis(400));
        assertFalse(log.seen.contains(null));
        assertEquals(ButtonImages.PAUSE(), text(home, R.id.drawer_play_btn));
    }

    @Test
    public void aboutHasItsOwnBackAndDrawerButtons() throws Exception {
        launchWithSongs();
        // Help us Improve opens AboutActivity, which hides the search bar and shows the app name
        // in its pager.
        tapMenu(home, "Help us Improve");
        Activity about = device.open(home);
        assertEquals("AboutActivity", about.getClass().getSimpleName());
        assertEquals(View.GONE, about.findViewById(R.id.base_search_bar).getVisibility());
        assertTrue(Device.texts(about.findViewById(R.id.base_viewpager)).contains(about.getString(R.string.app_name)));
        // Drawing frames for 500 ms lets the drawer's opening animation run, so it is open at the
        // END side afterwards.
        device.tap(about.findViewById(R.id.about_drawer_btn));
        device.draw(about, Duration.ofMillis(500));
        assertTrue(((DrawerLayout) about.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.END));
        device.tap(about.findViewById(R.id.about_back_btn));
        assertTrue(about.isFinishing());
        device.returnTo(about, home);
        tapMenu(home, "Playlists");
        Activity playlists = device.open(home);
        // About Us on the Playlists screen finishes it, and home answers the result by opening
        // AboutActivity.
        tapMenu(playlists, "About Us");
        assertTrue(playlists.isFinishing());
        device.returnTo(playlists, home);
        assertEquals("AboutActivity", device.open(home).getClass().getSimpleName());
    }

    @Test
    public void aCallPausesPlaybackAndHangingUpResumesIt() throws Exception {
        launchWithSongs();
        playRow(0);
        TelephonyManager telephony = (TelephonyManager) device.app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call must pause playback, and returning to idle must resume it; pump runs the
        // listener's main-thread work.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        device.pump();
        assertFalse(device.player.isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        device.pump();
        assertTrue(device.player.isPlaying());
    }

    @Test
    public void everyTenthSongRowCarriesABanner() throws Exception {
        // 21 songs named Song 00 to Song 20, so name order matches the index.
        for (int i = 0; i < 21; i++) device.addSong(String.format("Song %02d", i), "Artist", 60000, i);
        device.grantStorage();
        home = device.launch();
        RecyclerView.Adapter adapter = songs().getAdapter();
        // Binding each position through the adapter reaches rows that are not laid out on an 800dp
        // screen; the banner shows where i % 10 is 0, so at rows 0, 10 and 20.
        for (int i = 0; i < 21; i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(songs(), adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            boolean banner = row.itemView.findViewById(R.id.song_adapter_ad_parent).getVisibility() == View.VISIBLE;
            assertEquals("row " + i, i % 10 == 0, banner);
        }
        // The first laid-out banner, row 0's, reads "Ad".
        assertEquals("Ad", text(home, R.id.song_adapter_ad));
    }

    @Test
    public void everythingSavedIsThereAfterARestart() throws Exception {
        // Four songs in name order: Autumn Leaves, Blue Horizon, Midnight Walk, Summer Rain; row
        // 3, Summer Rain, plays.
        device.addSong("Blue Horizon", "Nora Vale", 200000, 4);
        launchWithSongs();
        playRow(3);
        addToNewPlaylist(songs().getChildAt(0), "Road Trip");
        // Autumn Leaves, row 0, goes into Road Trip and the favorites and is then deleted, which
        // must take it out of the favorites too.
        songs().getChildAt(0).performLongClick();
        device.tap(option("Add To Favorite"));
        songs().getChildAt(0).performLongClick();
        device.tap(option("Delete Song"));
        device.tap(ShadowDialog.getLatestDialog().findViewById(R.id.two_btn_ok));
        Activity player = openPlayer();
        // The heart adds Summer Rain; one repeat tap stores 1 for Repeat All, and shuffle is
        // turned on. Removing the first queue row leaves two songs, with Summer Rain at index 1.
        device.tap(player.findViewById(R.id.player_favorite));
        device.tap(player.findViewById(R.id.player_repeat));
        device.tap(player.findViewById(R.id.player_shuffle));
        tapMenu(player, "Playing Queue");
        ((ListView) player.findViewById(R.id.queueList)).getChildAt(0).performLongClick();
        device.tap(option("Remove from Playing Queue"));

        // restart clears memory but keeps what was saved, so the relaunch must rebuild the queue,
        // the current index, favorites, playlists and settings from storage.
        device.restart();
        home = device.launch();
        SingletonClass saved = SingletonClass.getInstance();
        assertEquals(1, saved.getCurrent());
        assertEquals(2, saved.getPlayingQueue().size());
        assertEquals(1, saved.getFavoriteSongs(device.app).size());
        assertEquals("Summer Rain", saved.getFavoriteSongs(device.app).get(0).getName());
        assertEquals("Road Trip", saved.getPlayListNames(device.app).get(0).getName());
        assertEquals(1, SettingDBManager.getRepeat(device.app));
        assertTrue(SettingDBManager.isShuffle(device.app));
        assertEquals("Summer Rain", text(home, R.id.small_payer_song_title));

        tapMenu(home, "Playing Queue");
        ((DragDropSortListView) device.open(home).findViewById(R.id.queueList)).moveItem(0, 1);
        device.restart();
        home = device.launch();
        assertEquals(0, SingletonClass.getInstance().getCurrent());
        assertEquals("Summer Rain", SingletonClass.getInstance().getPlayingQueue().get(0).getName());
        assertEquals("Summer Rain", text(home, R.id.small_payer_song_title));
    }
}
