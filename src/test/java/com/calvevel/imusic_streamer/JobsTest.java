package com.calvevel.imusic_streamer;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvevel.imusic_streamer.Fragments.FavoriteFragment;
import com.calvevel.imusic_streamer.Fragments.OnlineFragment;
import com.calvevel.imusic_streamer.Fragments.SongsFragment;
import com.calvevel.imusic_streamer.Managers.SettingDBManager;
import com.calvevel.imusic_streamer.Utils.ButtonImages;
import com.calvevel.imusic_streamer.Utils.SingletonClass;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One test for each job in GUIDE.md, driven through the app as the device joins it.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    private final Device device = new Device();
    private Activity home;

    @After
    public void stopCatalogue() {
        device.stopCatalogue();
    }

    private Activity launchWithSongs() throws Exception {
        device.addSong("Summer Rain", "Lia Brooks", 215000, 1);
        device.addSong("Autumn Leaves", "The Quiet Hours", 187000, 2);
        device.addSong("Midnight Walk", "Lia Brooks", 242000, 3);
        device.grantStorage();
        home = device.launch();
        return home;
    }

    static View page(Activity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private RecyclerView songs() {
        return (RecyclerView) page(home, SongsFragment.class).findViewById(R.id.songs_fragment_listView);
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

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

    private Activity openPlayer() throws Exception {
        device.tap(home.findViewById(R.id.mini_player));
        return device.open(home);
    }

    static TextView option(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup options = dialog.findViewById(R.id.option_parent);
        for (int i = 0; i < options.getChildCount(); i++) {
            if (((TextView) options.getChildAt(i)).getText().toString().equals(label)) return (TextView) options.getChildAt(i);
        }
        throw new AssertionError("no option " + label);
    }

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
        assertEquals(9, menu.getAdapter().getItemCount());
        assertEquals("Home", Device.texts(menu.getChildAt(0)).split(" \\| ")[1]);
    }

    @Test
    public void deviceSongsAskForStorageThenListSortedByName() throws Exception {
        device.addSong("Summer Rain", "Lia Brooks", 215000, 1);
        device.addSong("Autumn Leaves", "The Quiet Hours", 187000, 2);
        home = device.launch();
        View notice = page(home, SongsFragment.class).findViewById(R.id.permission_deny);
        assertEquals(View.VISIBLE, notice.getVisibility());
        device.answerPermissions(home, false);
        assertEquals(View.VISIBLE, notice.getVisibility());

        device.tap(notice.findViewById(R.id.grant_permission_song_frag));
        device.answerPermissions(home, true);
        assertEquals(View.GONE, notice.getVisibility());
        assertEquals(Arrays.asList("Autumn Leaves | The Quiet Hours | 3:07 | Ad", "Summer Rain | Lia Brooks | 3:35"), Device.rows(songs()));
    }

    @Test
    public void searchFiltersTheSongsAndTheCrossClearsIt() throws Exception {
        launchWithSongs();
        TextView search = home.findViewById(R.id.base_search_edt);
        for (char c : "walk".toCharArray()) search.append(String.valueOf(c));
        assertEquals(1, songs().getAdapter().getItemCount());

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
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        device.pump();
        assertFalse(device.player.isPlaying());

        Intent press = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        device.app.sendOrderedBroadcast(press, null);
        device.run(Duration.ofMillis(1100));
        assertTrue(device.player.isPlaying());
    }

    @Test
    public void endOfSongFollowsTheRepeatChosenOnThePlayerScreen() throws Exception {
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
        device.startCatalogue();
        launchWithSongs();
        tapMenu(home, "Online");
        RecyclerView online = page(home, OnlineFragment.class).findViewById(R.id.onlineList);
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
        launchWithSongs();
        playRow(0);
        tapMenu(home, "Favorites");
        RecyclerView favorites = page(home, FavoriteFragment.class).findViewById(R.id.songs_fragment_listView);
        assertEquals(0, favorites.getAdapter().getItemCount());
        Activity player = openPlayer();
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
        launchWithSongs();
        playRow(0);
        songs().getChildAt(2).performLongClick();
        device.tap(option("Play next"));
        assertEquals("Summer Rain", SingletonClass.getInstance().getPlayingQueue().get(1).getName());

        songs().getChildAt(1).performLongClick();
        device.tap(option("Delete Song"));
        device.tap(ShadowDialog.getLatestDialog().findViewById(R.id.two_btn_ok));
        assertEquals("\"Midnight Walk\" is deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, Device.rows.size());
        assertEquals(2, songs().getAdapter().getItemCount());
        assertEquals(2, SingletonClass.getInstance().getPlayingQueue().size());
    }
}
