/*
 * Lists the user's favorite songs and lets a tap play one through MusicService, while a long press
 * opens the song options dialog. Search text narrows the list by artist or title, and ending the
 * search restores the full favorites list. The fragment is registered with EventBus from onCreate
 * to onDestroy, so a FAVORITE_FRAGMENT notifier posted elsewhere makes the list redraw. The
 * favorites list always comes from SingletonClass and is never held here.
 */
package com.calvevel.imusic_streamer.Fragments;

import android.content.Intent;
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

public class FavoriteFragment extends Fragment implements SearchTextListeners {
    private SongsAdapter favoriteAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registering here is paired with the unregister call in onDestroy; if that call were
        // dropped, EventBus would keep delivering events to a destroyed fragment.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_songs, container, false);
        RecyclerView favoriteListView = (RecyclerView) view.findViewById(R.id.songs_fragment_listView);
        favoriteListView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with the full favorites list from SingletonClass. Taps start
        // MusicService with ACTION_PLAY and the tapped position under KEY_POS.
        favoriteAdapter = new SongsAdapter(SingletonClass.getInstance().getFavoriteSongs(getContext()), new ListOnItemClickListener() {
            @Override
            public void onClickListener(Object object, int pos) {
                Utility.hideKeyboard(getActivity());
                Intent i = new Intent(getContext(), MusicService.class);
                i.setAction(Constants.ACTION_PLAY);
                i.putExtra(Constants.KEY_POS, pos);
                getActivity().startService(i);
            }

            @Override
            public boolean onItemLongClickListener(Object object, int pos) {
                // Passing FAVORITE tells the shared options dialog which list the song came from.
                // Returning true marks the long press as handled.
                MyDialog.showSongsOptions(getActivity(), (Song) object, Enums.DialogCallType.FAVORITE);
                return true;
            }
        });
        favoriteListView.setAdapter(favoriteAdapter);
        favoriteAdapter.notifyDataSetChanged();
        return view;
    }

    public static FavoriteFragment newInstance() {
        return new FavoriteFragment();
    }

    /**
     * This expects text already in lower case, as onTextChangedListener supplies it. A song stays
     * in the list when its lower-cased artist or name contains the text, so "bea" keeps a song by
     * "The Beatles". Empty text keeps every song, and matches keep their favorites order.
     */
    private void searchData(String text) {
        ArrayList<Song> songInfo = SingletonClass.getInstance().getFavoriteSongs(getContext());
        ArrayList<Song> searchedData = new ArrayList<>();
        for (Song song : songInfo) {
            if (song.getArtist().toLowerCase().contains(text) || song.getName().toLowerCase().contains(text))
                searchedData.add(song);
        }
        // The filtered songs go into a new list handed to the adapter, so the favorites list in
        // SingletonClass is left as it was.
        favoriteAdapter.addNewDataSet(searchedData);

    }

    @Override
    public void onTextChangedListener(String text) {
        // Lower-casing the query once here, along with each song field in searchData, makes the
        // match ignore case.
        searchData(text.toLowerCase());
    }

    @Override
    public void onSearchButtonPressListener(String text) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawing on resume picks up favorites that were added or removed while another screen
        // was showing.
        favoriteAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSearchEnd() {
        // When search ends, the adapter gets the full favorites list back in place of the last
        // filtered result.
        favoriteAdapter.addNewDataSet(SingletonClass.getInstance().getFavoriteSongs(getContext()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void updateFavorite(Enums.Notifier notifier) {
        // EventBus hands every Enums.Notifier to this method, so values aimed at other screens are
        // ignored here.
        if (notifier == Enums.Notifier.FAVORITE_FRAGMENT) {
            favoriteAdapter.notifyDataSetChanged();
        }

    }
}
