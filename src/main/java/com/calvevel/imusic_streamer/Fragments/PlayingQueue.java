/*
 * Lists the shared playing queue from SingletonClass in a drag-sortable list. Dropping a row
 * reorders that queue and saves it, tapping a row sends ACTION_PLAY with the row position to
 * MusicService, and a long press opens the song options dialog. Search text from the host activity
 * swaps in a filtered copy with dragging off; onSearchEnd restores the full queue. Closing the
 * keyboard with an empty search field also ends the search. EventBus notifications redraw the list
 * and scroll to the current song.
 */
package com.calvevel.imusic_streamer.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.calvevel.imusic_streamer.Adapter.PlayingQueAdapter;
import com.calvevel.imusic_streamer.Custom.DragDropList.DragDropSortListView;
import com.calvevel.imusic_streamer.Interfaces.OnSizeChangedCallBack;
import com.calvevel.imusic_streamer.Interfaces.SearchTextListeners;
import com.calvevel.imusic_streamer.Managers.SettingDBManager;
import com.calvevel.imusic_streamer.Model.Enums;
import com.calvevel.imusic_streamer.Model.Events.UpdatePlayer;
import com.calvevel.imusic_streamer.Model.Song;
import com.calvevel.imusic_streamer.MusicService;
import com.calvevel.imusic_streamer.MyDialog;
import com.calvevel.imusic_streamer.R;
import com.calvevel.imusic_streamer.Utils.Constants;
import com.calvevel.imusic_streamer.Utils.SingletonClass;
import com.calvevel.imusic_streamer.Utils.Utility;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PlayingQueue extends Fragment implements SearchTextListeners {

    private DragDropSortListView listView;
    private PlayingQueAdapter playingQueAdapter;
    /**
     * Null when no search is active; otherwise it holds the filtered songs currently shown.
     */
    private ArrayList<Song> searchSongs = null;
    /**
     * The host activity, cast in onAttach, which reports whether its search field still holds
     * text.
     */
    private SearchTextListeners.CheckSearchContainTextCallBack callBack;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_playing_queue, container, false);
    }

    //init
    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        // The adapter wraps the singleton's queue list. Drops reorder that list through
        // updatePlayingQueue, save it and the playing index, and notifyDataSetChanged redraws it.
        playingQueAdapter = new PlayingQueAdapter(getContext(), SingletonClass.getInstance().getPlayingQueue());
        listView = (DragDropSortListView) v.findViewById(R.id.queueList);
        listView.setAdapter(playingQueAdapter);
        listView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                // Saving after the move stores the queue order and playing index as they stand
                // once the move is done.
                SingletonClass.getInstance().updatePlayingQueue(from, to);
                SettingDBManager.savePlayingQueue(getContext(), SingletonClass.getInstance().getPlayingQueue());
                SettingDBManager.saveCurrentPlayingItemNo(getContext(), SingletonClass.getInstance().getCurrent());
                playingQueAdapter.notifyDataSetChanged();
            }
        });
        listView.setDragScrollProfile(new DragSortListView.DragScrollProfile() {
            @Override
            public float getSpeed(float w, long t) {
                // Near the list edge the speed becomes count × 1000, so 50 songs give 50000; below
                // that it is 10 × w, so w = 0.5 gives 5.
                if (w > 0.8f) {
                    // Traverse all views in a millisecond
                    return playingQueAdapter.getCount() / 0.001f;
                } else {
                    return 10.0f * w;
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // During a search, the filtered list becomes the queue, so pos points at the
                // tapped song in it.
                if (searchSongs != null) {
                    SingletonClass.getInstance().setPlayingQueue(getContext(), searchSongs);
                }
                Utility.hideKeyboard(getActivity());
                Intent intent = new Intent(getContext(), MusicService.class);
                intent.putExtra(Constants.KEY_POS, pos);
                intent.setAction(Constants.ACTION_PLAY);
                getContext().startService(intent);


            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // pos is a row of the list shown, which is the filtered one during a search.
                MyDialog.showSongsOptions(getActivity(), playingQueAdapter.getItem(pos), Enums.DialogCallType.PLAYING_QUEUE);
                return true;
            }
        });
    }


    @Override
    public void onResume() {
        // When the keyboard closes and the search field is empty, the filtered view is dropped.
        listView.addOnSizeChangedCallBack(new OnSizeChangedCallBack() {
            @Override
            public void onSizeChangedListener(boolean isKeyBoardWasOpen) {
                if (isKeyBoardWasOpen && !callBack.checkDoSearchEditTextContainText()) {
                    onSearchEnd();
                }
            }
        });
        super.onResume();
        playingQueAdapter.notifyDataSetChanged();
        // Redraws the list for changes made elsewhere and scrolls to the playing song.
        listView.smoothScrollToPosition(SingletonClass.getInstance().getCurrent());

    }

    //new instance
    public static PlayingQueue newInstance() {
        return new PlayingQueue();
    }

    //search text callbacks

    @Override
    public void onTextChangedListener(String search) {
        // The match is a case-insensitive substring of artist or name: "ab" matches a song by
        // "Abba".
        searchSongs = new ArrayList<>();
        for (Song song : SingletonClass.getInstance().getPlayingQueue()) {
            if (song.getArtist().toLowerCase().contains(search.toLowerCase()) ||
                    song.getName().toLowerCase().contains(search.toLowerCase())) {
                searchSongs.add(song);
            }
        }
        playingQueAdapter = new PlayingQueAdapter(getContext(), searchSongs);
        // Dragging is turned off because rows here are positions in the filtered copy, not the
        // queue.
        listView.setDragEnabled(false);
        listView.setAdapter(playingQueAdapter);
        playingQueAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSearchButtonPressListener(String search) {
        return;
    }

    @Override
    public void onSearchEnd() {
        // Clearing searchSongs makes later taps play from the full queue again.
        searchSongs = null;
        Utility.hideKeyboard(getActivity());
        playingQueAdapter = new PlayingQueAdapter(getContext(), SingletonClass.getInstance().getPlayingQueue());
        listView.setAdapter(playingQueAdapter);
        listView.setDragEnabled(true);
        playingQueAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        // The host must implement CheckSearchContainTextCallBack, or this cast throws
        // ClassCastException.
        callBack = (SearchTextListeners.CheckSearchContainTextCallBack) context;
        super.onAttach(context);
    }

    //notifiers
    @Subscribe
    public void notifyPlayingQueueFragment(Enums.Notifier notifier) {
        if (notifier == Enums.Notifier.PLAYING_QUEUE_FRAGMENT) {
            // The event object is not read by the handler, so null is passed.
            updatePlayerCallBack(null);
        }
    }

    @Subscribe
    public void updatePlayerCallBack(UpdatePlayer data) {
        playingQueAdapter.notifyDataSetChanged();
        listView.smoothScrollToPosition(SingletonClass.getInstance().getCurrent());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
