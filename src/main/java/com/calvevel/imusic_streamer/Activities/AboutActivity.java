/*
 * Hosts a single About page inside the drawer-based pager screen and hands control back to the
 * launching screen when the user picks another destination. At creation it reads two extras from
 * the launching intent, the selected menu id and the play/pause button status, and applies them.
 * Drawer selections that point elsewhere finish the activity with a result bundle carrying that
 * menu id plus the current player status. Back presses and the fragment's back button also finish
 * with the player status, so the caller can keep its player controls in sync.
 */
package com.calvevel.imusic_streamer.Activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.calvevel.imusic_streamer.Adapter.ViewPagerAdapter;
import com.calvevel.imusic_streamer.Fragments.AboutFragment;
import com.calvevel.imusic_streamer.Interfaces.FragmentToActivityCall;
import com.calvevel.imusic_streamer.Model.Enums;
import com.calvevel.imusic_streamer.Model.Events.UpdatePlayPauseBtn;
import com.calvevel.imusic_streamer.Utils.Constants;
import com.calvevel.imusic_streamer.Utils.Utility;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AboutActivity extends BaseActivityWithDrawerLayout implements FragmentToActivityCall {


    private ViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pager holds only one fragment, so page 0 is always the About page.
        ArrayList<Fragment> fragments=new ArrayList<>();
        fragments.add(AboutFragment.newInstance());
        adapter=new ViewPagerAdapter(this,getSupportFragmentManager(),fragments);

        // The intent must carry extras: getExtras() is dereferenced directly, so launching without
        // them throws. Index 0 of the key array holds the menu id, and index 1 holds the
        // play/pause status.
        onMenuItemClicked((Enums.MenuID) getIntent().getExtras().getSerializable(Constants.ACTIVITY_DATA_SEND_FOR_RESULT_KEY()[0]));
        // The Handler is bound to the thread running onCreate, so the status event is posted 350
        // ms later on that thread, after onCreate has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new UpdatePlayPauseBtn((Enums.PlayPauseBtnStatus) getIntent().getExtras().getSerializable(Constants.ACTIVITY_DATA_SEND_FOR_RESULT_KEY()[1])));
            }
        }, 350);

        super.setViewPagerAdapter(adapter);

    }


    @Override
    protected boolean shouldShowSearchActionBar(int position) {
        return false;
    }

    @Override
    protected void onMenuItemClicked(Enums.MenuID id) {
        super.onMenuItemClicked(id);
        // A null id, such as a missing extra, still reaches the superclass but skips the switch.
        if (id!=null)
        switch (id) {
            // Each destination other than SUGGESTION and ABOUT puts the chosen id under key 0 and
            // the player status under key 1, then finishes. For example, choosing HOME returns
            // {key0: HOME, key1: current status}.
            case PLAYER:
                Bundle playerBundle=new Bundle();
                playerBundle.putSerializable(Constants.ACTIVITY_DATA_RECEIVE_FROM_RESULT_KEY()[0],id);
                playerBundle.putSerializable(Constants.ACTIVITY_DATA_RECEIVE_FROM_RESULT_KEY()[1],super.getPlayerStatus());
                Utility.finishWithResult(this,playerBundle);
                break;
            case HOME:
                Bundle homeBundle=new Bundle();
                homeBundle.putSerializable(Constants.ACTIVITY_DATA_RECEIVE_FROM_RESULT_KEY()[0],id);
                homeBundle.putSerializable(Constants.ACTIVITY_DATA_RECEIVE_FROM_RESULT_KEY()[1],super.getPlayerStatus());
                Utility.finishWithResult(this,homeBundle);
                break;
            case PLAYING_QUE:
                Bundle queueBundle=new Bundle();
                queueBundle.putSerializable(Constants.ACTIVITY_DATA_RECEIVE_FROM_RESULT_KEY()[0],id);
                queueBundle.putSerializable(Constants.ACTIVITY_DATA_RECEIVE_FROM_RESULT_KEY()[1],super.getPlayerStatus());
                Utility.finishWithResult(this,queueBundle);
                break;
            case FAVORITE:
                Bundle favoriteBundle=new Bundle();
                favoriteBundle.putSerializable(Constants.ACTIVITY_DATA_RECEIVE_FROM_RESULT_KEY()[0],id);
                favoriteBundle.putSerializable(Constants.ACTIVITY_DATA_RECEIVE_FROM_RESULT_KEY()[1],super.getPlayerStatus());
                Utility.finishWithResult(this,favoriteBundle);
                break;
            case PLAYLISTS:
                Bundle playlistsBundle=new Bundle();
                playlistsBundle.putSerializable(Constants.ACTIVITY_DATA_RECEIVE_FROM_RESULT_KEY()[0],id);
                playlistsBundle.putSerializable(Constants.ACTIVITY_DATA_RECEIVE_FROM_RESULT_KEY()[1],super.getPlayerStatus());
                Utility.finishWithResult(this,playlistsBundle);
                break;
            // SUGGESTION and ABOUT keep this activity open: they hide the search bar, show the
            // small player and select page 0.
            case SUGGESTION:
                ToggleSearchActionBar(false);
                ToggleSmallPlayer(true);
                setPagerCurrentItem(0);
                break;
            case ABOUT:
                ToggleSearchActionBar(false);
                ToggleSmallPlayer(true);
                setPagerCurrentItem(0);
                break;
            case ONLINE:
                Bundle onlineBundle=new Bundle();
                onlineBundle.putSerializable(Constants.ACTIVITY_DATA_RECEIVE_FROM_RESULT_KEY()[0],id);
                onlineBundle.putSerializable(Constants.ACTIVITY_DATA_RECEIVE_FROM_RESULT_KEY()[1], super.getPlayerStatus());
                Utility.finishWithResult(this,onlineBundle);
                break;
        }
    }

    @Override
    public void onFragmentDrawerBtnClicked() {
        super.openBaseDrawer();
    }

    @Override
    public void onFragmentBackButtonPress() {
        // Only the status key is set, so the caller receives no menu id.
        Bundle bundle=new Bundle();
        bundle.putSerializable(Constants.ACTIVITY_DATA_RECEIVE_FROM_RESULT_KEY()[1],super.getPlayerStatus());
        Utility.finishWithResult(this,bundle);
    }

    @Override
    public void onBackPressed() {
        // The superclass decides the outcome. Returning to the first page marks ABOUT as the
        // current menu, while GO_TO_BACK finishes with the player status. Any other result leaves
        // the activity as it is.
        switch (super.onBackPress(true,true)){
            case MOVE_TO_FIRST_PAGER:
                super.updateCurrentMenuId(Enums.MenuID.ABOUT);
                break;
            case GO_TO_BACK:
                Bundle bundle=new Bundle();
                bundle.putSerializable(Constants.ACTIVITY_DATA_RECEIVE_FROM_RESULT_KEY()[1],super.getPlayerStatus());
                Utility.finishWithResult(this,bundle);
                break;
        }
    }
}
