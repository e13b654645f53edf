/*
 * Shows the songs of the playlist currently selected in SingletonClass and lets the user filter,
 * play or manage them. Typing runs a filter on a background thread. Only the most recently started
 * filter may replace the adapter's data, and ending the search puts the full playlist back. A tap
 * sends the row position to MusicService as a play request, and a long press opens the song
 * options dialog. An EventBus notification, or a call to setupNewData, refreshes the list when
 * playlist data changes elsewhere.
 */
package com.calvevel.imusic_streamer.Fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvevel.imusic_streamer.Adapter.SongsAdapter;
import com.calvevel.imusic_streamer.Interfaces.ListOnItemClickListener;
import com.calvevel.imusic_streamer.Interfaces.SearchTextListeners;
import com.calvevel.imusic_streamer.Model.Enums;
import com.calvevel.imusic_streamer.Model.Song;
import com.calvevel.imusic_streamer.MusicService;
import com.calvevel.imusic_streamer.MyDialog;
import com.calvevel.imusic_streamer.R;
import com.calvevel.imusic_streamer.Utils.Constants;
import com.calvevel.imusic_streamer.Utils.SingletonClass;
import com.calvevel.imusic_streamer.Utils.Utility;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PlaylistDataFragment extends Fragment implements SearchTextListeners, ListOnItemClickListener {


    /**
     * Created in onViewCreated, so it is null until the view exists; setupNewData and the event
     * handler rely on that having happened.
     */
    private SongsAdapter adapter;
    /**
     * The latest filter started; a filter that is no longer this one when it ends is dropped.
     */
    private AsyncTask<Void, Void, ArrayList<Song>> filterTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays registered from onCreate to onDestroy, which spans any view recreation, and is
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_songs, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        RecyclerView songsFragmentListView = (RecyclerView) view.findViewById(R.id.songs_fragment_listView);
        songsFragmentListView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with whatever list the singleton holds at this moment, and a later
        // selection reaches it only through setupNewData or onSearchEnd.
        adapter = new SongsAdapter(SingletonClass.getInstance().getCurrentSelectedPlayList(), this);
        songsFragmentListView.setAdapter(adapter);
    }

    @Override
    public void onTextChangedListener(String search) {
        // Each keystroke starts a new task and overwrites filterTask, so older tasks still running
        // become stale.
        filterTask = new AsyncTask<Void, Void, ArrayList<Song>>() {
            @Override
            protected ArrayList<Song> doInBackground(Void... params) {
                ArrayList<Song> searched = new ArrayList<>();
                // A missing or empty playlist gives an empty result, which clears the list shown.
                if (SingletonClass.getInstance().getCurrentSelectedPlayList() == null)
                    return searched;
                if (SingletonClass.getInstance().getCurrentSelectedPlayList().isEmpty())
                    return searched;
                for (Song song : SingletonClass.getInstance().getCurrentSelectedPlayList()) {
                    // The match is a case-insensitive substring match on artist or name: "bea"
                    // matches artist "The Beatles" because "the beatles" contains "bea". An empty
                    // search matches every song, because contains("") is always true.
                    if (song.getArtist().toLowerCase().contains(search.toLowerCase()) || song.getName().toLowerCase().contains(search.toLowerCase())) {
                        searched.add(song);
                    }
                }
                return searched;
            }

            @Override
            protected void onPostExecute(ArrayList<Song> songArrayList) {
                // The check runs on the main thread, which is also where filterTask is set. If the
                // user types "a" and then "ab", and the "a" task finishes last, it sees filterTask
                // pointing at the "ab" task and its result is dropped.
                if (filterTask == this)
                    adapter.addNewDataSet(songArrayList);
            }
        }.execute();
    }

    @Override
    public void onSearchButtonPressListener(String search) {
        Utility.hideKeyboard(getActivity());
    }

    @Override
    public void onSearchEnd() {
        // Puts back the full playlist after a search left the adapter showing a filtered list; a
        // filter still running is dropped when it ends.
        filterTask = null;
        adapter.addNewDataSet(SingletonClass.getInstance().getCurrentSelectedPlayList());
    }

    @Override
    public void onClickListener(Object obj, int pos) {
        Utility.hideKeyboard(getActivity());
        // pos is the row's index in the list the adapter shows at that moment, so during a filter
        // it indexes the filtered list.
        Intent intent = new Intent(getContext(), MusicService.class);
        intent.setAction(Constants.ACTION_PLAY);
        intent.putExtra(Constants.KEY_POS, pos);
        getActivity().startService(intent);
    }

    @Override
    public boolean onItemLongClickListener(Object obj, int pos) {
        MyDialog.showSongsOptions(getActivity(), (Song) obj, Enums.DialogCallType.PLAYLIST);
        return true;
    }

    public static PlaylistDataFragment newInstance() {
        return new PlaylistDataFragment();
    }

    /**
     * Meant for the point after the selected playlist changes; the adapter must already exist,
     * that is, onViewCreated has run.
     */
    public void setupNewData() {
        adapter.addNewDataSet(SingletonClass.getInstance().getCurrentSelectedPlayList());
    }

    @Subscribe
    public void NotifyFragmentEvent(Enums.Notifier e) {
        // Other Notifier values belong to other subscribers of the same event type. This only
        // redraws the data the adapter already holds; it does not fetch a new list.
        if (e == Enums.Notifier.PLAYLIST_DATA_FRAGMENT) {
            adapter.notifyDataSetChanged();
        }
    }
}
