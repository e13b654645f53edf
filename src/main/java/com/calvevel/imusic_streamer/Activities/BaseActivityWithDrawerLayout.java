/*
 * Base screen for the app's pages: a pager of pages, a search bar, a slide-out menu drawer with
 * now-playing controls, and a small player strip. onCreate inflates the layout, registers with
 * EventBus, looks up the views and wires the buttons, then fills the drawer menu and attaches the
 * search and pager listeners. Half a second later it shows the song from the shared SingletonClass
 * queue. After that, EventBus events keep the song labels and play/pause buttons current.
 * Transport buttons only send action intents to MusicService. Subclasses plug in through protected
 * hooks that are empty or return true here.
 */
package com.calvevel.imusic_streamer.Activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvevel.imusic_streamer.Adapter.DrawerMenuAdapter;
import com.calvevel.imusic_streamer.Adapter.ViewPagerAdapter;
import com.calvevel.imusic_streamer.Custom.NonScrollableViewPager;
import com.calvevel.imusic_streamer.Custom.ProgressBarWithText;
import com.calvevel.imusic_streamer.Interfaces.ListOnItemClickListener;
import com.calvevel.imusic_streamer.Model.DrawerMenu;
import com.calvevel.imusic_streamer.Model.Enums;
import com.calvevel.imusic_streamer.Model.Events.UpdatePlayPauseBtn;
import com.calvevel.imusic_streamer.Model.Events.UpdatePlayer;
import com.calvevel.imusic_streamer.Model.Song;
import com.calvevel.imusic_streamer.MusicService;
import com.calvevel.imusic_streamer.R;
import com.calvevel.imusic_streamer.Utils.ButtonImages;
import com.calvevel.imusic_streamer.Utils.Constants;
import com.calvevel.imusic_streamer.Utils.SingletonClass;
import com.calvevel.imusic_streamer.Utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements TextWatcher so the search EditText reports every edit to this activity through
 * onTextChanged, which forwards it to the subclass search hook.
 */
public class BaseActivityWithDrawerLayout extends AppCompatActivity implements TextWatcher {
    /**
     * Variables
     */
    private ArrayList<DrawerMenu> items;
    /**
     * Created in onCreate after initializeObjects, so onMenuItemClicked and updateCurrentMenuId
     * must not run before onCreate has reached that point.
     */
    private DrawerMenuAdapter adapter;
    /**
     * Custom Class object
     */
    private NonScrollableViewPager pager;
    /**
     * Widgets
     */
    private TextView txtDrawerSongTitle, txtDrawerSongArtist, txtSmallPlayerArtist, txtSmallPlayerTitle,
            btnDrawerNext, btnDrawerPlayPause, btnDrawerPrev, btnNavDrawerToggle,
            btnSearch, btnSmallPlayerPlayPause, btnSmallPlayerNext;
    private ImageView imgDrawerSongArt;
    private DrawerLayout drawer;
    /**
     * Shown in place of the two play/pause buttons while the player reports IN_PROGRESS.
     */
    private ProgressBarWithText progressBarSmallPlayer, progressBarDrawer;
    private RecyclerView listView;
    private EditText editTextSearch;

/** End of widgets Area  **/


    /**
     * Overridden Event Methods
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // Pairs with the unregister in onDestroy; the subscriber methods below write to views that
        // initializeObjects assigns on the next line.
        EventBus.getDefault().register(this);
        initializeObjects();
        initButtonListeners();
        // Runs on the main looper after onCreate returns. If the current index is inside the
        // queue, that song fills the player views; otherwise the first song is used, e.g. size 3
        // and current 5 gives index 0. A null or empty queue hides the small player instead.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (SingletonClass.getInstance().getPlayingQueue() != null && !SingletonClass.getInstance().getPlayingQueue().isEmpty()) {
                    if (SingletonClass.getInstance().getPlayingQueue().size() > SingletonClass.getInstance().getCurrent())
                        onPlayerUpdate(SingletonClass.getInstance().getPlayingQueue().get(SingletonClass.getInstance().getCurrent()));
                    else
                        onPlayerUpdate(SingletonClass.getInstance().getPlayingQueue().get(0));
                } else
                    ToggleSmallPlayer(false);
            }
        }, 500);

        // The highlight starts on HOME. A click casts the item to DrawerMenu and passes its id on,
        // and a long click returns false, leaving it unconsumed.
        adapter = new DrawerMenuAdapter(getMenuItems(), Enums.MenuID.HOME, new ListOnItemClickListener() {
            @Override
            public void onClickListener(Object item, int position) {
                onMenuItemClicked(((DrawerMenu) item).getId());
            }

            @Override
            public boolean onItemLongClickListener(Object item, int position) {
                return false;
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        editTextSearch.addTextChangedListener(this);
        // Any keyboard action marks the search as active by showing the cross glyph, hides the
        // keyboard and sends the trimmed text with closeKeyboard true. Returning true consumes the
        // action.
        editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                btnSearch.setText(ButtonImages.CROSS_BTN());
                Utility.hideKeyboard(BaseActivityWithDrawerLayout.this);
                searchTextChangedCallBack(pager.getCurrentItem(), editTextSearch.getText().toString().trim(), true);
                return true;
            }
        });

        // The button's own glyph holds the search state. The cross means a search is active, so a
        // click clears the field and sends null; any other glyph starts a search with the trimmed
        // text.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnSearch.getText().toString().equals(ButtonImages.CROSS_BTN())) {
                    btnSearch.setText(ButtonImages.SEARCH());
                    editTextSearch.setText("");
                    searchTextChangedCallBack(pager.getCurrentItem(), null, false);
                } else {
                    btnSearch.setText(ButtonImages.CROSS_BTN());
                    searchTextChangedCallBack(pager.getCurrentItem(), editTextSearch.getText().toString().trim(), true);

                }
            }
        });
        // Only page selection is forwarded, to the onPagerPageChanged hook; scroll callbacks are
        // ignored.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onPagerPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit that removes or adds text reaches the hook, and none closes the keyboard;
        // setting an empty field to "" changes nothing and is left out.
        if (before > 0 || count > 0) {
            // Sends the raw text, unlike the editor action and search button, which trim it first.
            searchTextChangedCallBack(pager.getCurrentItem(), s.toString(), false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Custom Methods
     */


    protected void searchTextChangedCallBack(int currentPage, @Nullable String searchText, boolean closeKeyboard) {
    }

/** End of Event Methods Area  **/

    /**
     * Initialization Area
     */
    private void initializeObjects() {
        // Every view the activity uses is looked up here, so this must run before any listener or
        // subscriber touches a field.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        listView = (RecyclerView) findViewById(R.id.nav_menu_list);
        editTextSearch = (EditText) findViewById(R.id.base_search_edt);
        txtDrawerSongArtist = (TextView) findViewById(R.id.drawer_song_artist);
        txtDrawerSongTitle = (TextView) findViewById(R.id.drawer_song_name);
        btnDrawerNext = (TextView) findViewById(R.id.drawer_next_btn);
        btnDrawerPlayPause = (TextView) findViewById(R.id.drawer_play_btn);
        btnDrawerPrev = (TextView) findViewById(R.id.drawer_prev_btn);
        txtSmallPlayerArtist = (TextView) findViewById(R.id.small_payer_song_artist);
        txtSmallPlayerTitle = (TextView) findViewById(R.id.small_payer_song_title);
        progressBarDrawer = (ProgressBarWithText) findViewById(R.id.drawer_player_progress_bar);
        progressBarSmallPlayer = (ProgressBarWithText) findViewById(R.id.small_payer_progress);
        btnSmallPlayerPlayPause = (TextView) findViewById(R.id.small_player_play_pause);
        btnSmallPlayerNext = (TextView) findViewById(R.id.small_player_next);
        imgDrawerSongArt = (ImageView) findViewById(R.id.drawer_song_image);
        btnNavDrawerToggle = (TextView) findViewById(R.id.base_nav_drawer_btn);
        btnSearch = (TextView) findViewById(R.id.base_search_btn);
        // Each call loads buttons.ttf from the assets again, seven times in all; the ButtonImages
        // texts set below are drawn in this font.
        btnSearch.setTypeface(Typeface.createFromAsset(getAssets(), "buttons.ttf"));
        btnNavDrawerToggle.setTypeface(Typeface.createFromAsset(getAssets(), "buttons.ttf"));
        btnDrawerNext.setTypeface(Typeface.createFromAsset(getAssets(), "buttons.ttf"));
        btnDrawerPlayPause.setTypeface(Typeface.createFromAsset(getAssets(), "buttons.ttf"));
        btnDrawerPrev.setTypeface(Typeface.createFromAsset(getAssets(), "buttons.ttf"));
        btnSmallPlayerNext.setTypeface(Typeface.createFromAsset(getAssets(), "buttons.ttf"));
        btnSmallPlayerPlayPause.setTypeface(Typeface.createFromAsset(getAssets(), "buttons.ttf"));
        btnNavDrawerToggle.setText(ButtonImages.NAVIGATION_DRAWER());
        btnSearch.setText(ButtonImages.SEARCH());
        btnDrawerNext.setText(ButtonImages.NEXT());
        btnSmallPlayerNext.setText(ButtonImages.NEXT());
        btnDrawerPrev.setText(ButtonImages.PREVIOUS());
        btnDrawerPlayPause.setText(ButtonImages.PLAY());
        btnSmallPlayerPlayPause.setText(ButtonImages.PLAY());
        // The pager is assigned last, but it is only read later, inside listeners and hooks.
        pager = (NonScrollableViewPager) findViewById(R.id.base_viewpager);
    }

    /**
     * Each action starts MusicService with a matching action intent. The service receives it in
     * onStartCommand, being created first if it is not running. Enum values without a case do
     * nothing.
     */
    private void onClickButtonActions(Enums.ButtonClickAction event) {
        switch (event) {
            case PLAY_PAUSE:
                Intent playPauseIntent = new Intent(getApplicationContext(), MusicService.class);
                playPauseIntent.setAction(Constants.ACTION_PLAY_PAUSE);
                startService(playPauseIntent);

                break;
            case NEXT:
                Intent nextIntent = new Intent(getApplicationContext(), MusicService.class);
                nextIntent.setAction(Constants.ACTION_NEXT);
                startService(nextIntent);
                break;
            case PREV:
                Intent previousIntent = new Intent(getApplicationContext(), MusicService.class);
                previousIntent.setAction(Constants.ACTION_PREVIOUS);
                startService(previousIntent);
                break;
        }
    }

    /**
     * Both next buttons and both play/pause buttons share actions; previous exists only in the
     * drawer. The mini player and drawer header both close the drawer and call
     * onPlayerClickedListener.
     */
    private void initButtonListeners() {
        btnSmallPlayerNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickButtonActions(Enums.ButtonClickAction.NEXT);
            }
        });
        btnDrawerNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickButtonActions(Enums.ButtonClickAction.NEXT);
            }
        });
        btnSmallPlayerPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickButtonActions(Enums.ButtonClickAction.PLAY_PAUSE);
            }
        });
        btnDrawerPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickButtonActions(Enums.ButtonClickAction.PLAY_PAUSE);
            }
        });
        btnDrawerPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickButtonActions(Enums.ButtonClickAction.PREV);
            }
        });
        btnNavDrawerToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.hideKeyboard(BaseActivityWithDrawerLayout.this);
                // The drawer is attached at the END edge, matching every open, close and
                // isDrawerOpen call in this class.
                drawer.openDrawer(Gravity.END);
            }
        });
        findViewById(R.id.mini_player).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.END);
                onPlayerClickedListener();
            }
        });
        findViewById(R.id.nav_header_current).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.END);
                onPlayerClickedListener();
            }
        });
    }

/** End of Initialization Area  **/

    /**
     * Used to clear the resources..
     */
    @Override
    protected void onDestroy() {
        // Unregistering stops EventBus from delivering events to views of a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Custom methods
     */
    protected Enums.BackPressEvents onBackPress(boolean showSearchBarIfitWasAtSmallerPage, boolean showSmallPlayerIfItWasAtSmallerPage) {
        // One step is undone per press, in this order: close the drawer, clear the search, return
        // to page 0, otherwise GO_TO_BACK. Nothing finishes here; the caller acts on the returned
        // value. For example, with the drawer open and a search active, the first press only
        // closes the drawer.
        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
            return Enums.BackPressEvents.DRAWER_CLOSE;
        } else if (btnSearch.getText().toString().equals(ButtonImages.CROSS_BTN()) || editTextSearch.getText().toString().trim().length() > 0) {
            // setText("") fires onTextChanged first; for example, with "rock" typed, before is 4,
            // so the hook gets "" before the explicit null call below.
            editTextSearch.setText("");
            btnSearch.setText(ButtonImages.SEARCH());
            searchTextChangedCallBack(pager.getCurrentItem(), null, false);
            return Enums.BackPressEvents.CLEAR_SEARCH;
        } else if (pager.getCurrentItem() > 0) {
            // Leaving a later page restores the search bar and small player from the caller's
            // flags before switching to page 0.
            ToggleSearchActionBar(showSearchBarIfitWasAtSmallerPage);
            ToggleSmallPlayer(showSmallPlayerIfItWasAtSmallerPage);
            pager.setCurrentItem(0);
            return Enums.BackPressEvents.MOVE_TO_FIRST_PAGER;
        }
        return Enums.BackPressEvents.GO_TO_BACK;
    }

    /**
     * Looks the bar up by id on each call, as ToggleSmallPlayer does for the mini player.
     */
    protected void ToggleSearchActionBar(boolean shouldShowSearch) {
        if (shouldShowSearch)
            findViewById(R.id.base_search_bar).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.base_search_bar).setVisibility(View.GONE);

    }

    protected void ToggleSmallPlayer(boolean shouldShowSmallPlayer) {
        if (shouldShowSmallPlayer)
            findViewById(R.id.mini_player).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.mini_player).setVisibility(View.GONE);
    }

    /**
     * Clearing a non-empty field fires onTextChanged, so the search hook gets "" for the current
     * page. Overrides should call super to keep the drawer highlight on the chosen item.
     */
    protected void onMenuItemClicked(Enums.MenuID id) {
        editTextSearch.setText("");
        drawer.closeDrawer(Gravity.END);
        Utility.hideKeyboard(this);
        adapter.setCurrentSelectedId(id);
    }

    /**
     * onPlayerUpdateEvent asks this for the current page on every song update; the default keeps
     * the small player visible.
     */
    protected boolean shouldShowSmallPlayer(int currentPage) {
        return true;
    }

    /**
     * Like shouldShowSmallPlayer, this is asked on every song update; the default keeps the search
     * bar visible.
     */
    protected boolean shouldShowSearchActionBar(int currentPage) {
        return true;
    }

/** End of Custom methods Area  **/

    /**
     * Drawer menu items
     **/
    private ArrayList<DrawerMenu> getMenuItems() {
        // Builds a new list of nine entries on each call and stores it in items. The TYPE_MENU
        // entry has no icon.
        items = new ArrayList<>();

        items.add(new DrawerMenu(Enums.MenuID.HOME, "Home", ButtonImages.HOME()));
        items.add(new DrawerMenu(Enums.MenuID.ONLINE, "Online", ButtonImages.ONLINE()));
        items.add(new DrawerMenu(Enums.MenuID.FAVORITE, "Favorites", ButtonImages.HEART()));
        items.add(new DrawerMenu(Enums.MenuID.PLAYLISTS, "Playlists", ButtonImages.PLAYLISTS()));
        items.add(new DrawerMenu(Enums.MenuID.PLAYING_QUE, "Playing Queue", ButtonImages.PLAYING_QUE()));
        items.add(new DrawerMenu(Enums.MenuID.PLAYER, "Now Playing", ButtonImages.NOW_PLAYING()));
        items.add(new DrawerMenu(Enums.MenuID.TYPE_MENU, "About", null));
        items.add(new DrawerMenu(Enums.MenuID.ABOUT, "About Us", ButtonImages.ABOUT()));
        items.add(new DrawerMenu(Enums.MenuID.SUGGESTION, "Help us Improve", ButtonImages.SETTING_2()));
        return items;
    }
/** End of Drawer menu items Area **/

    /**
     * Set View Pager Adapter
     **/
    protected void setViewPagerAdapter(@NonNull ViewPagerAdapter pagerAdapter) {
        // Resets to page 0 after the adapter is attached; setPagerCurrentItem instead jumps with
        // smooth scrolling off.
        pager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        pager.setCurrentItem(0);
    }

    protected void setPagerCurrentItem(int num) {
        pager.setCurrentItem(num, false);
    }
/** End of Setting Adapters Area **/

    /**
     * Utils
     **/
    private void onPlayerUpdate(@NonNull Song song) {
        // Both the drawer and small player get the title and artist, but only the drawer gets
        // artwork, with the placeholder shown until Picasso's load finishes.
        txtDrawerSongTitle.setText(song.getName());
        txtDrawerSongArtist.setText(song.getArtist());
        txtSmallPlayerArtist.setText(song.getArtist());
        txtSmallPlayerTitle.setText(song.getName());
        Picasso.with(this)
                .load(song.getImage_url())
                .placeholder(R.drawable.place_holder)
                .into(imgDrawerSongArt);
    }

    /**
     * With the default EventBus thread mode this runs on the posting thread, so UpdatePlayer must
     * be posted from the main thread because it changes views.
     */
    @Subscribe
    public void onPlayerUpdateEvent(UpdatePlayer event) {
        onPlayerUpdate(event.getSong());
        // Visibility is recomputed for the current page on each update, so a song change can show
        // a small player that was hidden.
        ToggleSmallPlayer(shouldShowSmallPlayer(pager.getCurrentItem()));
        ToggleSearchActionBar(shouldShowSearchActionBar(pager.getCurrentItem()));
    }

    @Subscribe
    public void onPlayPauseAction(UpdatePlayPauseBtn event) {
        onUpdatePlayPauseStatus(event.getStatus());
    }

    /**
     * IN_PROGRESS swaps the buttons for progress bars and leaves their glyphs as they were. The
     * other two states show the buttons and set PLAY or PAUSE.
     */
    private void onUpdatePlayPauseStatus(Enums.PlayPauseBtnStatus status) {
        switch (status) {
            case IS_PAUSE:
                progressBarDrawer.setVisibility(View.GONE);
                progressBarSmallPlayer.setVisibility(View.GONE);
                btnDrawerPlayPause.setVisibility(View.VISIBLE);
                btnSmallPlayerPlayPause.setVisibility(View.VISIBLE);
                btnSmallPlayerPlayPause.setText(ButtonImages.PLAY());
                btnDrawerPlayPause.setText(ButtonImages.PLAY());
                break;
            case IS_PLAYING:
                progressBarDrawer.setVisibility(View.GONE);
                progressBarSmallPlayer.setVisibility(View.GONE);
                btnDrawerPlayPause.setVisibility(View.VISIBLE);
                btnSmallPlayerPlayPause.setVisibility(View.VISIBLE);
                btnDrawerPlayPause.setText(ButtonImages.PAUSE());
                btnSmallPlayerPlayPause.setText(ButtonImages.PAUSE());
                break;
            case IN_PROGRESS:
                progressBarDrawer.setVisibility(View.VISIBLE);
                progressBarSmallPlayer.setVisibility(View.VISIBLE);
                btnDrawerPlayPause.setVisibility(View.GONE);
                btnSmallPlayerPlayPause.setVisibility(View.GONE);
                break;
        }
    }
/** End of Utils Area **/


    protected int getCurrentPage() {
        return pager.getCurrentItem();
    }

    /**
     * Reads the state back from the widgets. A hidden small button means IN_PROGRESS, a PAUSE
     * glyph on the drawer button means IS_PLAYING, and a PLAY glyph on the small button means
     * IS_PAUSE. Anything else falls back to IN_PROGRESS.
     */
    protected Enums.PlayPauseBtnStatus getPlayerStatus() {
        return btnSmallPlayerPlayPause.getVisibility() == View.GONE ? Enums.PlayPauseBtnStatus.IN_PROGRESS :
                btnDrawerPlayPause.getText().equals(ButtonImages.PAUSE()) ? Enums.PlayPauseBtnStatus.IS_PLAYING :
                        btnSmallPlayerPlayPause.getText().equals(ButtonImages.PLAY()) ? Enums.PlayPauseBtnStatus.IS_PAUSE : Enums.PlayPauseBtnStatus.IN_PROGRESS;
    }

    protected boolean searchFieldContainText() {
        // True only when the field holds text other than whitespace.
        return !editTextSearch.getText().toString().trim().equals("") && !editTextSearch.getText().toString().trim().equals(" ");
    }

    /**
     * Hook called from the pager's onPageSelected; empty here.
     */
    protected void onPagerPageChanged(int pagerPos) {

    }

    /**
     * Hook called after the mini player or drawer header closes the drawer; empty here.
     */
    protected void onPlayerClickedListener() {

    }

    /**
     * Moves the drawer highlight without closing the drawer or clearing the search, unlike
     * onMenuItemClicked.
     */
    protected void updateCurrentMenuId(Enums.MenuID id) {
        adapter.setCurrentSelectedId(id);
    }

    private void closeBaseDrawer() {
        Utility.hideKeyboard(this);
        drawer.closeDrawer(Gravity.END);
    }

    /**
     * Hides the keyboard before opening the drawer, the same steps as the drawer toggle button.
     */
    protected void openBaseDrawer() {
        Utility.hideKeyboard(this);
        drawer.openDrawer(Gravity.END);
    }
}
