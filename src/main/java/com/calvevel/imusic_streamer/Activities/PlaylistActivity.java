/*
 * Hosts a list of playlists at pager index 0 and the contents of the chosen playlist at index 1,
 * opened for a result. Only PLAYLISTS is shown in place; every other menu id finishes with that id
 * and the current status under the receive keys. A click on a playlist moves the pager to index 1
 * and asks PlaylistDataFragment to set up its new data. On each resume, the play/pause status the
 * activity was launched with is posted on EventBus after 300 ms.
 */
package com.calvevel.imusic_streamer.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.calvevel.imusic_streamer.Adapter.ViewPagerAdapter;
import com.calvevel.imusic_streamer.Fragments.PlaylistDataFragment;
import com.calvevel.imusic_streamer.Fragments.PlaylistsFragment;
import com.calvevel.imusic_streamer.Interfaces.PlaylistClickCallBack;
import com.calvevel.imusic_streamer.Interfaces.SearchTextListeners;
import com.calvevel.imusic_streamer.Model.Enums;
import com.calvevel.imusic_streamer.Model.Events.UpdatePlayPauseBtn;
import com.calvevel.imusic_streamer.Model.Playlist;
import com.calvevel.imusic_streamer.Utils.Constants;
import com.calvevel.imusic_streamer.Utils.Utility;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PlaylistActivity extends BaseActivityWithDrawerLayout implements SearchTextListeners.CheckSearchContainTextCallBack, PlaylistClickCallBack {

    private ViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Position 0 is the playlist list and 1 the playlist data; onPlaylistClick casts index 1
        // to PlaylistDataFragment.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(PlaylistsFragment.getInstance());
        fragments.add(PlaylistDataFragment.newInstance());
        adapter = new ViewPagerAdapter(this, getSupportFragmentManager(), fragments);
        super.setViewPagerAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The launching intent's send key [0] picks the start. Only PLAYLISTS is handled in place;
        // every other entry finishes with a result.
        onMenuItemClicked((Enums.MenuID)getIntent().getExtras().getSerializable(Constants.ACTIVITY_DATA_SEND_FOR_RESULT_KEY()[0]));
    }



    @Override
    protected void onMenuItemClicked(Enums.MenuID id) {
        super.onMenuItemClicked(id);

        if(id == null)
            return;

        switch (id){
            case HOME:
            {
                Bundle bundle = new Bundle();
                bundle.putSerializable(Constants.ACTIVITY_DATA_RECEIVE_FROM_RESULT_KEY()[0], id);
                bundle.putSerializable(Constants.ACTIVITY_DATA_RECEIVE_FROM_RESULT_KEY()[1], super.getPlayerStatus());
                Utility.finishWithResult(this, bundle);
                break;
            }
            case ONLINE:
            {
                Bundle bundle = new Bundle();
                bundle.putSerializable(Constants.ACTIVITY_DATA_RECEIVE_FROM_RESULT_KEY()[0], id);
                bundle.putSerializable(Constants.ACTIVITY_DATA_RECEIVE_FROM_RESULT_KEY()[1], super.getPlayerStatus());
                Utility.finishWithResult(this, bundle);
                break;
            }
            // PLAYER is not shown here. The result sends PLAYER back, and MainActivity's PLAYER
            // case then opens PlayerActivity.
            case PLAYER: {
                Bundle bundle = new Bundle();
                bundle.putSerializable(Constants.ACTIVITY_DATA_RECEIVE_FROM_RESULT_KEY()[0], id);
                bundle.putSerializable(Constants.ACTIVITY_DATA_RECEIVE_FROM_RESULT_KEY()[1], super.getPlayerStatus());
                Utility.finishWithResult(this, bundle);
                break;
            }
            case PLAYING_QUE:
            {
                Bundle bundle = new Bundle();
                bundle.putSerializable(Constants.ACTIVITY_DATA_RECEIVE_FROM_RESULT_KEY()[0], id);
                bundle.putSerializable(Constants.ACTIVITY_DATA_RECEIVE_FROM_RESULT_KEY()[1], super.getPlayerStatus());
                Utility.finishWithResult(this, bundle);
                break;
            }
            // Both pages keep the search bar and the small player visible, so this only moves the
            // pager back to the list.
            case PLAYLISTS:
            {
                super.setPagerCurrentItem(0);
                super.ToggleSearchActionBar(true);
                super.ToggleSmallPlayer(true);
                break;
            }

            // These three share the same result-returning branch as the other non-local ids above.
            case FAVORITE:
            case ABOUT:
            case SUGGESTION:
            {
                Bundle bundle = new Bundle();
                bundle.putSerializable(Constants.ACTIVITY_DATA_RECEIVE_FROM_RESULT_KEY()[0], id);
                bundle.putSerializable(Constants.ACTIVITY_DATA_RECEIVE_FROM_RESULT_KEY()[1], super.getPlayerStatus());
                Utility.finishWithResult(this, bundle);
                break;
            }

        }
    }



    @Override
    public void onBackPressed() {
        // MOVE_TO_FIRST_PAGER shows the list again with both bars and marks PLAYLISTS selected.
        // GO_TO_BACK returns only the status, and the launcher restores its own remembered page.
        switch (super.onBackPress(true, true)) {
            case MOVE_TO_FIRST_PAGER:
                super.ToggleSearchActionBar(true);
                super.ToggleSmallPlayer(true);
                super.updateCurrentMenuId(Enums.MenuID.PLAYLISTS);
                break;
            case GO_TO_BACK:{
                Bundle bundle = new Bundle();
                bundle.putSerializable(Constants.ACTIVITY_DATA_RECEIVE_FROM_RESULT_KEY()[1], super.getPlayerStatus());
                Utility.finishWithResult(this, bundle);
                break;
            }

        }
    }

    /**
     * Both pages keep the small player, so every position returns true.
     */
    @Override
    protected boolean shouldShowSmallPlayer(int position) {
        return true;
    }

    @Override
    protected void searchTextChangedCallBack(int position, String search, boolean isSearchBtnPress) {
        // Unlike the player screen, no page is skipped here: both fragments are cast to
        // SearchTextListeners. A null search that is not a button press means the search ended.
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
     * Lets fragments that hold this callback ask whether the base class's search field has text.
     */
    @Override
    public boolean checkDoSearchEditTextContainText() {
        return super.searchFieldContainText();
    }

    @Override
    protected void onPagerPageChanged(int position) {
        // The playlist page shows both bars, as every other path to it does.
        if(position == 0){
            super.ToggleSmallPlayer(true);
            super.ToggleSearchActionBar(true);
        }
    }

    /**
     * This runs on the first show and again after every return from another activity. Each time it
     * posts the status from the launching intent's send key [1], read when the 300 ms delay ends.
     */
    @Override
    protected void onResume() {
        super.onResume();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new UpdatePlayPauseBtn((Enums.PlayPauseBtnStatus) getIntent().getExtras().getSerializable(Constants.ACTIVITY_DATA_SEND_FOR_RESULT_KEY()[1])));
            }
        }, 300);
    }

    /**
     * The base class's onActivityResult is not called here. The returned id is routed as a click,
     * so anything but PLAYLISTS finishes this activity too. The returned status is posted after
     * 350 ms.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case Constants.ACTIVITY_LAUNCH_FOR_RESULT_KEY:
                if (resultCode == RESULT_OK) {
                    Enums.MenuID id = (Enums.MenuID) data.getExtras().getSerializable(Constants.ACTIVITY_DATA_RECEIVE_FROM_RESULT_KEY()[0]);
                    onMenuItemClicked(id);
                    final Enums.PlayPauseBtnStatus status = (Enums.PlayPauseBtnStatus) data.getExtras().getSerializable(Constants.ACTIVITY_DATA_RECEIVE_FROM_RESULT_KEY()[1]);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new UpdatePlayPauseBtn(status));
                        }
                    }, 350);
                }
        }
    }

    /**
     * A tap on the small player finishes with PLAYER, so the launcher opens the player.
     */
    @Override
    protected void onPlayerClickedListener() {
        onMenuItemClicked(Enums.MenuID.PLAYER);
    }

    /**
     * The playlist argument is not passed on: the pager moves to page 1, both bars are shown, and
     * the data fragment is told to set up its data with no arguments.
     */
    @Override
    public void onPlaylistClick(Playlist playlist) {
        super.setPagerCurrentItem(1);
        super.ToggleSearchActionBar(true);
        super.ToggleSmallPlayer(true);
        // Index 1 must remain the PlaylistDataFragment added in onCreate, or this cast throws.
        PlaylistDataFragment fragment = (PlaylistDataFragment) adapter.getItem(1);
        fragment.setupNewData();
    }
}
