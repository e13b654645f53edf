/*
 * Hosts the app's three main pages (songs, online, favorites) in the base class's pager and routes
 * drawer menu choices either to a page or to another activity started for a result. Each launch
 * sends the chosen menu id and the current player status under the send keys [0] and [1]. When a
 * child activity returns RESULT_OK, the returned status is reposted on EventBus as
 * UpdatePlayPauseBtn, and the returned menu id goes back through onMenuItemClicked. The field
 * currentId remembers the last page chosen, so a result that carries no menu id can restore that
 * page.
 */
package com.calvevel.imusic_streamer.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.calvevel.imusic_streamer.Adapter.ViewPagerAdapter;
import com.calvevel.imusic_streamer.Fragments.FavoriteFragment;
import com.calvevel.imusic_streamer.Fragments.OnlineFragment;
import com.calvevel.imusic_streamer.Fragments.SongsFragment;
import com.calvevel.imusic_streamer.Interfaces.SearchTextListeners;
import com.calvevel.imusic_streamer.Model.Enums;
import com.calvevel.imusic_streamer.Model.Events.UpdatePlayPauseBtn;
import com.calvevel.imusic_streamer.Utils.Constants;
import com.calvevel.imusic_streamer.Utils.Utility;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivityWithDrawerLayout {

    /**
     * Holds the fragments in the order they were added; pager indexes and
     * searchTextChangedCallBack both resolve a page through it.
     */
    private ViewPagerAdapter adapter;
    /**
     * Last page menu id (HOME, ONLINE or FAVORITE). Only the page cases and the back handler set
     * it, so launching another activity leaves it unchanged for onActivityResult to restore.
     */
    private Enums.MenuID currentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order fixes the pager positions: 0 songs, 1 online, 2 favorites. The HOME, ONLINE
        // and FAVORITE cases in onMenuItemClicked rely on these indexes.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(SongsFragment.newInstance());
        fragments.add(OnlineFragment.newInstance());
        fragments.add(FavoriteFragment.newInstance());
        adapter = new ViewPagerAdapter(this, getSupportFragmentManager(), fragments);
        super.setViewPagerAdapter(adapter);
        currentId = Enums.MenuID.HOME;
        super.updateCurrentMenuId(Enums.MenuID.HOME);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onBackPressed() {
        // The base class decides the back action. MOVE_TO_FIRST_PAGER only needs the selection
        // reset to HOME. GO_TO_BACK sends the whole task to the background instead of finishing
        // this activity.
        switch (super.onBackPress(true, true)) {
            case MOVE_TO_FIRST_PAGER:
                currentId = Enums.MenuID.HOME;
                super.updateCurrentMenuId(Enums.MenuID.HOME);
                break;
            case GO_TO_BACK:
                moveTaskToBack(true);
                break;
        }
    }

    @Override
    protected void onMenuItemClicked(Enums.MenuID id) {
        // The base call runs before the null check, so a null id still reaches it.
        super.onMenuItemClicked(id);

        if (id == null)
            return;

        // The three page cases switch the pager locally and show both bars. Every other case
        // starts an activity for a result.
        switch (id) {
            case HOME:
                currentId = id;
                super.setPagerCurrentItem(0);
                super.ToggleSearchActionBar(true);
                super.ToggleSmallPlayer(true);
                super.updateCurrentMenuId(currentId);
                break;
            case ONLINE:
                currentId = id;
                super.setPagerCurrentItem(1);
                super.ToggleSearchActionBar(true);
                super.ToggleSmallPlayer(true);
                super.updateCurrentMenuId(currentId);
                break;
            case FAVORITE:
                currentId = id;
                super.setPagerCurrentItem(2);
                super.ToggleSearchActionBar(true);
                super.ToggleSmallPlayer(true);
                super.updateCurrentMenuId(id);
                break;
            // PLAYER and PLAYING_QUE both open PlayerActivity, which reads send key [0] to pick
            // its own page. ABOUT and SUGGESTION both open AboutActivity.
            case PLAYER: {
                Bundle bundle = new Bundle();
                // Key [0] carries the menu id and key [1] the player status. The started activity
                // reads the same send keys.
                bundle.putSerializable(Constants.ACTIVITY_DATA_SEND_FOR_RESULT_KEY()[0], id);
                bundle.putSerializable(Constants.ACTIVITY_DATA_SEND_FOR_RESULT_KEY()[1], super.getPlayerStatus());
                Utility.launchActivityForResult(this, PlayerActivity.class, Constants.ACTIVITY_LAUNCH_FOR_RESULT_KEY, bundle);
                break;
            }
            case ABOUT: {
                Bundle bundle = new Bundle();
                bundle.putSerializable(Constants.ACTIVITY_DATA_SEND_FOR_RESULT_KEY()[0], id);
                bundle.putSerializable(Constants.ACTIVITY_DATA_SEND_FOR_RESULT_KEY()[1], super.getPlayerStatus());
                Utility.launchActivityForResult(this, AboutActivity.class, Constants.ACTIVITY_LAUNCH_FOR_RESULT_KEY, bundle);
                break;
            }
            case PLAYING_QUE: {
                Bundle bundle = new Bundle();
                bundle.putSerializable(Constants.ACTIVITY_DATA_SEND_FOR_RESULT_KEY()[0], id);
                bundle.putSerializable(Constants.ACTIVITY_DATA_SEND_FOR_RESULT_KEY()[1], super.getPlayerStatus());
                Utility.launchActivityForResult(this, PlayerActivity.class, Constants.ACTIVITY_LAUNCH_FOR_RESULT_KEY, bundle);
                break;
            }
            case PLAYLISTS: {
                Bundle bundle = new Bundle();
                bundle.putSerializable(Constants.ACTIVITY_DATA_SEND_FOR_RESULT_KEY()[0], id);
                bundle.putSerializable(Constants.ACTIVITY_DATA_SEND_FOR_RESULT_KEY()[1], super.getPlayerStatus());
                Utility.launchActivityForResult(this, PlaylistActivity.class, Constants.ACTIVITY_LAUNCH_FOR_RESULT_KEY, bundle);
                break;
            }
            case SUGGESTION: {
                Bundle bundle = new Bundle();
                bundle.putSerializable(Constants.ACTIVITY_DATA_SEND_FOR_RESULT_KEY()[0], id);
                bundle.putSerializable(Constants.ACTIVITY_DATA_SEND_FOR_RESULT_KEY()[1], super.getPlayerStatus());
                Utility.launchActivityForResult(this, AboutActivity.class, Constants.ACTIVITY_LAUNCH_FOR_RESULT_KEY, bundle);
                break;
            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only ACTIVITY_LAUNCH_FOR_RESULT_KEY with RESULT_OK is handled, and data is then expected
        // to carry extras.
        switch (requestCode) {
            case Constants.ACTIVITY_LAUNCH_FOR_RESULT_KEY:
                if (resultCode == RESULT_OK) {
                    Enums.PlayPauseBtnStatus status = (Enums.PlayPauseBtnStatus) data.getExtras().getSerializable(Constants.ACTIVITY_DATA_RECEIVE_FROM_RESULT_KEY()[1]);
                    Enums.MenuID id = (Enums.MenuID) data.getExtras().getSerializable(Constants.ACTIVITY_DATA_RECEIVE_FROM_RESULT_KEY()[0]);
                    // A child that finishes from a menu choice returns an id; here the status is
                    // posted at once and that id is routed as if it had been clicked. A child's
                    // back exit (GO_TO_BACK in PlayerActivity or PlaylistActivity) returns only
                    // key [1], so the id is null. In that case the previous page is restored from
                    // currentId and the status is posted after 300 ms.
                    if (id != null) {
                        EventBus.getDefault().post(new UpdatePlayPauseBtn(status));
                        onMenuItemClicked(id);
                    } else {
                        onMenuItemClicked(currentId);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new UpdatePlayPauseBtn(status));
                            }
                        }, 300);
                    }
                }
        }
    }

    @Override
    protected boolean shouldShowSmallPlayer(int position) {
        return true;
    }

    /**
     * The position is the pager index, so the fragment at that index must implement
     * SearchTextListeners or the cast throws. The search button press takes priority; otherwise a
     * null search means the search ended, and any other value is a text change.
     */
    @Override
    protected void searchTextChangedCallBack(int position, String search, boolean isSearchBtnPress) {
        SearchTextListeners listener = (SearchTextListeners) adapter.getItem(position);
        if (isSearchBtnPress) {
            listener.onSearchButtonPressListener(search);
        } else {
            if (search == null) {
                listener.onSearchEnd();
            } else {
                listener.onTextChangedListener(search);
            }
        }
    }

    /**
     * A tap on the small player takes the PLAYER case, which opens PlayerActivity on its player
     * page.
     */
    @Override
    protected void onPlayerClickedListener() {
        onMenuItemClicked(Enums.MenuID.PLAYER);
    }
}
