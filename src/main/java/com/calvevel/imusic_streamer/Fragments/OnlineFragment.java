/*
 * Fetches a song list from the network and shows it, with a loader while a request is pending and
 * an error panel with a retry button when loading fails. onCreateView calls requestSongs, which
 * checks connectivity and then calls getOnlineSongs. That method records the query and sends an
 * OnlineSongsRequest through the shared Volley queue. On success it installs a new adapter that
 * uses this fragment as the click listener. A search button press turns spaces into hyphens and
 * sends a new query, and retry resends the last recorded query.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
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
import com.calvevel.imusic_streamer.network.OnlineSongsRequest;
import com.calvevel.imusic_streamer.network.VolleySingleton;

import java.util.ArrayList;

public class OnlineFragment extends Fragment implements ListOnItemClickListener, SearchTextListeners {
    private RecyclerView onlineFragmentListView;
    private SongsAdapter online;
    private LinearLayout loader, error;
    /**
     * Holds the last query sent; "" asks for the unfiltered list. It stays null when the first
     * attempt never reached the network, and retry then sends "".
     */
    private String searchQuery = null;

    public OnlineFragment() {
    }

    public static OnlineFragment newInstance() {
        return new OnlineFragment();
    }

    private void toggleLoader(boolean shouldShow) {
        if (shouldShow) loader.setVisibility(View.VISIBLE);
        else loader.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The loader, error panel and list must be looked up before requestSongs runs, because its
        // branches and the later callbacks set their visibility.
        View view = inflater.inflate(R.layout.fragment_online, container, false);
        loader = (LinearLayout) view.findViewById(R.id.loader);
        error = (LinearLayout) view.findViewById(R.id.error_layout);
        onlineFragmentListView = (RecyclerView) view.findViewById(R.id.onlineList);
        onlineFragmentListView.setLayoutManager(new LinearLayoutManager(getContext()));
        requestSongs();
        view.findViewById(R.id.retry_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLoader(true);
                // Unlike requestSongs, retry does not check connectivity first, so offline it
                // shows the loader until the request fails and onError hides it again.
                if (searchQuery != null) {
                    getOnlineSongs(searchQuery);
                } else getOnlineSongs("");
            }
        });

        return view;
    }

    /**
     * With no network, the error panel is shown and no request is sent, so the retry button
     * becomes the only way to load.
     */
    private void requestSongs() {
        if (Utility.isNetworkAvailable(getContext())) {
            toggleLoader(true);
            getOnlineSongs("");
        } else noInternetConnection(true);

    }


    /**
     * The error panel and the list are shown one at a time: true swaps in the error panel, and
     * false brings the list back.
     */
    private void noInternetConnection(boolean shouldShowError) {
        if (shouldShowError) {
            error.setVisibility(View.VISIBLE);
            onlineFragmentListView.setVisibility(View.GONE);
        } else {
            error.setVisibility(View.GONE);
            onlineFragmentListView.setVisibility(View.VISIBLE);
        }

    }

    private void getOnlineSongs(String query) {
        // The query is saved before sending, so a retry after a failure repeats this same query.
        searchQuery = query;
        RequestQueue requestQueue = VolleySingleton.getInstance(getContext()).getRequestQueue();
        OnlineSongsRequest onlineSongsRequest = new OnlineSongsRequest(requestQueue);
        onlineSongsRequest.getSongList(query, new OnlineSongsRequest.OnCompletionInterface() {
            @Override
            public void onSuccess(ArrayList<Song> dataSet) {
                // Each success builds a new adapter over the returned songs and replaces the
                // previous one, so the `online` field always refers to the latest result.
                online = new SongsAdapter(dataSet, OnlineFragment.this);
                onlineFragmentListView.setAdapter(online);
                noInternetConnection(false);
                toggleLoader(false);
                online.notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {
                toggleLoader(false);
                // The error panel appears only when no online songs are cached; otherwise the
                // current list stays visible. The toast shows in both cases, unless the screen was
                // left while the request was pending and this page has no context any more.
                if (SingletonClass.getInstance().getOnline_songs() == null || SingletonClass.getInstance().getOnline_songs().isEmpty())
                    noInternetConnection(true);
                else noInternetConnection(false);
                if (getContext() != null)
                    Toast.makeText(getContext(), "Check Your Internet", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onClickListener(Object object, int pos) {
        // Works like a tap in the favorites list: it hides the keyboard and asks MusicService to
        // play the tapped position.
        Utility.hideKeyboard(getActivity());
        Intent i = new Intent(getContext(), MusicService.class);
        i.putExtra(Constants.KEY_POS, pos);
        i.setAction(Constants.ACTION_PLAY);
        getActivity().startService(i);

    }

    @Override
    public boolean onItemLongClickListener(Object object, int pos) {
        MyDialog.showSongsOptions(getActivity(), (Song) object, Enums.DialogCallType.ONLINE);
        return true;
    }

    @Override
    public void onTextChangedListener(String text) {

    }

    @Override
    public void onSearchButtonPressListener(String text) {
        toggleLoader(true);
        // Runs of spaces become single hyphens after trimming, so "  lose   yourself " is sent as
        // "lose-yourself". A blank entry becomes "", which asks for the same unfiltered list as
        // the first load.
        getOnlineSongs(text.trim().replaceAll(" +", "-"));
    }

    @Override
    public void onSearchEnd() {

    }
}
