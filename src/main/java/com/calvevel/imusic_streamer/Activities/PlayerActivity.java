/*
 * Shows the player page at index 0 and the playing queue at index 1 in the base class's pager,
 * opened for a result. onCreate routes the menu id from send key [0] to choose the page, then
 * posts the launch status from key [1] after 300 ms. PLAYER and PLAYING_QUE switch pages in place.
 * Every other menu id finishes this activity with that id and the current status under the receive
 * keys, so the launcher can navigate. The player page hides the search bar and the small player,
 * and the queue page shows both.
 */
package com.calvevel.imusic_streamer.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.calvevel.imusic_streamer.Adapter.ViewPagerAdapter;
import com.calvevel.imusic_streamer.Fragments.PlayerFragment;
import com.calvevel.imusic_streamer.Fragments.PlayingQueue;
import com.calvevel.imusic_streamer.Interfaces.SearchTextListeners;
import com.calvevel.imusic_streamer.Model.Enums;
import com.calvevel.imusic_streamer.Model.Events.UpdatePlayPauseBtn;
import com.calvevel.imusic_streamer.Utils.Constants;
import com.calvevel.imusic_streamer.Utils.Utility;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PlayerActivity extends BaseActivityWithDrawerLayout implements SearchTextListeners.CheckSearchContainTextCallBack {

    private ViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Position 0 must stay the player: shouldShowSearchActionBar, shouldShowSmallPlayer,
        // searchTextChangedCallBack and onPagerPageChanged all treat 0 as the player page.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(PlayerFragment.newInstance());
        fragments.add(PlayingQueue.newInstance());
        adapter = new ViewPagerAdapter(this, getSupportFragmentManager(), fragments);
        super.setViewPagerAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The launching intent must carry extras. With a null id, onMenuItemClicked returns after
        // the base call and no page is chosen here.
        onMenuItemClicked((Enums.MenuID)getIntent().getExtras().getSerializable(Constants.ACTIVITY_DATA_SEND_FOR_RESULT_KEY()[0]));
        // The status is read again from the intent when the runnable fires, 300 ms after onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new UpdatePlayPauseBtn((Enums.PlayPauseBtnStatus) getIntent().getExtras().getSerializable(Constants.ACTIVITY_DATA_SEND_FOR_RESULT_KEY()[1])));
            }
        }, 300);
    }


    @Override
    protected void onMenuItemClicked(Enums.MenuID id) {
        super.onMenuItemClicked(id);

        if(id == null)
            return;

        // Pages that other activities host are reached by finishing with a result. For example,
        // choosing ONLINE returns id ONLINE, and MainActivity's onActivityResult then calls its
        // own ONLINE case, which shows pager index 1.
        switch (id){
            case HOME:
            {
                Bundle bundle = new Bundle();
                // Receive key [0] carries the id and key [1] the status. MainActivity and the
                // other hosts read exactly these keys.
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

            case FAVORITE:
            {
                Bundle bundle = new Bundle();
                bundle.putSerializable(Constants.ACTIVITY_DATA_RECEIVE_FROM_RESULT_KEY()[0], id);
                bundle.putSerializable(Constants.ACTIVITY_DATA_RECEIVE_FROM_RESULT_KEY()[1], super.getPlayerStatus());
                Utility.finishWithResult(this, bundle);
                break;
            }
            // The player page hides both bars, which matches the false returned for position 0
            // below.
            case PLAYER: {
                super.ToggleSearchActionBar(false);
                super.ToggleSmallPlayer(false);
                super.setPagerCurrentItem(0);
                break;
            }
            case ABOUT: {
                Bundle bundle = new Bundle();
                bundle.putSerializable(Constants.ACTIVITY_DATA_RECEIVE_FROM_RESULT_KEY()[0], id);
                bundle.putSerializable(Constants.ACTIVITY_DATA_RECEIVE_FROM_RESULT_KEY()[1], super.getPlayerStatus());
                Utility.finishWithResult(this, bundle);
                break;
            }
            // The queue page needs search, so both bars are shown.
            case PLAYING_QUE:
            {
                super.ToggleSearchActionBar(true);
                super.ToggleSmallPlayer(true);
                super.setPagerCurrentItem(1);
                break;
            }
            case PLAYLISTS:
            {
                Bundle bundle = new Bundle();
                bundle.putSerializable(Constants.ACTIVITY_DATA_RECEIVE_FROM_RESULT_KEY()[0], id);
                bundle.putSerializable(Constants.ACTIVITY_DATA_RECEIVE_FROM_RESULT_KEY()[1], super.getPlayerStatus());
                Utility.finishWithResult(this, bundle);
                break;
            }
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
        // MOVE_TO_FIRST_PAGER marks the selection as PLAYER. GO_TO_BACK returns only the status,
        // so MainActivity falls back to its remembered page.
        switch (super.onBackPress(true, true)) {
            case MOVE_TO_FIRST_PAGER:
                super.updateCurrentMenuId(Enums.MenuID.PLAYER);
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
     * False only for the player page at 0; true for the queue.
     */
    @Override
    protected boolean shouldShowSearchActionBar(int position) {
        return position != 0;
    }

    @Override
    protected boolean shouldShowSmallPlayer(int position) {
        return position != 0;
    }

    @Override
    protected void searchTextChangedCallBack(int position, String search, boolean isSearchBtnPress) {
        // Search input on the player page is dropped. At other positions the fragment must
        // implement SearchTextListeners.
        if (position != 0) {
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

    }

    /**
     * Lets fragments that hold this callback ask whether the base class's search field has text.
     */
    @Override
    public boolean checkDoSearchEditTextContainText() {
        return super.searchFieldContainText();
    }

    /**
     * Only arriving on the player page hides the bars here; moving to position 1 changes nothing
     * in this method.
     */
    @Override
    protected void onPagerPageChanged(int position) {
        if(position == 0){
            super.ToggleSmallPlayer(false);
            super.ToggleSearchActionBar(false);
        }
    }

    /**
     * The base class's onActivityResult is not called here. The returned id is routed as a click,
     * so a page that lives elsewhere finishes this activity in turn. The status is posted 350 ms
     * later.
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
     * A tap on the small player switches to page 0 and hides both bars.
     */
    @Override
    protected void onPlayerClickedListener() {
        onMenuItemClicked(Enums.MenuID.PLAYER);
    }
}
