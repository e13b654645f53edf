/*
 * Lists the saved playlists that SingletonClass returns and lets the user filter, create, open or
 * manage them. The filter runs on a background thread, and only the newest task may replace the
 * adapter's data. Opening a playlist shows a progress dialog that cannot be cancelled, loads the
 * playlist's songs from PlaylistDBManager off the main thread and stores them in the singleton.
 * Only then does it hand the playlist to the hosting activity through PlaylistClickCallBack.
 * Creating a playlist, or a PLAYLIST_FRAGMENT event, reloads the whole list from the singleton.
 */
package com.calvevel.imusic_streamer.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvevel.imusic_streamer.Adapter.PlaylistAdapter;
import com.calvevel.imusic_streamer.Interfaces.ListOnItemClickListener;
import com.calvevel.imusic_streamer.Interfaces.PlaylistClickCallBack;
import com.calvevel.imusic_streamer.Interfaces.SearchTextListeners;
import com.calvevel.imusic_streamer.Managers.PlaylistDBManager;
import com.calvevel.imusic_streamer.Model.Enums;
import com.calvevel.imusic_streamer.Model.Playlist;
import com.calvevel.imusic_streamer.MyDialog;
import com.calvevel.imusic_streamer.R;
import com.calvevel.imusic_streamer.Utils.SingletonClass;
import com.calvevel.imusic_streamer.Utils.Utility;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PlaylistsFragment extends Fragment implements SearchTextListeners, ListOnItemClickListener {


    private PlaylistAdapter adapter;
    /**
     * Set in onAttach by casting the host context, so a host that does not implement
     * PlaylistClickCallBack fails with ClassCastException on attach.
     */
    private PlaylistClickCallBack callBack;
    /**
     * Rebuilt by initDialog on each onCreateView.
     */
    private ProgressDialog mDialog;
    /**
     * The latest filter started; a filter that is no longer this one when it ends is dropped.
     */
    private AsyncTask<Void, View, ArrayList<Playlist>> filterTask;

    public static PlaylistsFragment getInstance() {
        return new PlaylistsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // The dialog is built before any row can be tapped, because onClickListener shows it
        // directly.
        initDialog();
        // The adapter is built here, before the layout is inflated, so onViewCreated can attach it
        // right away.
        adapter = new PlaylistAdapter(SingletonClass.getInstance().getPlayListNames(getContext()), this);
        return inflater.inflate(R.layout.fragment_playlist, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.playlist_frag_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        view.findViewById(R.id.playlist_frag_create_pl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyDialog.createPlaylistDialog(getActivity(), new MyDialog.MyDialogInterface.CreatePlaylistCallback() {
                    @Override
                    public void onPlaylistCreate(String plname) {
                        Utility.hideKeyboard(getActivity());
                        // The reload is posted to run 80 ms later on this thread's looper, not run
                        // at once. The new name plname is not used, and the full list is re-read
                        // from the singleton.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.addNewData(SingletonClass.getInstance().getPlayListNames(getContext()));
                            }
                        }, 80);
                    }
                });
            }
        });
    }

    @Override
    public void onTextChangedListener(String search) {
        // Each change overwrites filterTask, so a task started earlier becomes stale and its
        // result is dropped in onPostExecute.
        filterTask = new AsyncTask<Void, View, ArrayList<Playlist>>() {
            @Override
            protected ArrayList<Playlist> doInBackground(Void... params) {
                ArrayList<Playlist> searched = new ArrayList<>();
                for (Playlist playlist : SingletonClass.getInstance().getPlayListNames(getContext())) {
                    // The name is checked first and the timestamp only through else-if, so a
                    // playlist matching both is added once. For a search of "2", a playlist named
                    // "Mix" whose timestamp contains "2" gets in through the second branch.
                    if (playlist.getName().toLowerCase().contains(search.toLowerCase())) {
                        searched.add(playlist);
                    } else if (playlist.getTimeStamp().toLowerCase().contains(search.toLowerCase())) {
                        searched.add(playlist);
                    }
                }
                return searched;
            }

            @Override
            protected void onPostExecute(ArrayList<Playlist> playlists) {
                // Runs on the main thread, like onSearchEnd, which clears filterTask so that a
                // late task cannot overwrite the restored list.
                if (filterTask == this)
                    adapter.addNewData(playlists);
            }
        }.execute();
    }

    @Override
    public void onSearchButtonPressListener(String search) {
        Utility.hideKeyboard(getActivity());
    }

    @Override
    public void onSearchEnd() {
        // A filter still running is dropped when it ends.
        filterTask = null;
        // The full list is re-read, which replaces any filtered view.
        adapter.addNewData(SingletonClass.getInstance().getPlayListNames(getContext()));
    }

    @Override
    public void onClickListener(Object obj, final int pos) {
        Utility.hideKeyboard(getActivity());
        final Playlist playlist = (Playlist) obj;
        // A local copy lets onPostExecute dismiss the same dialog it showed, even if initDialog
        // has replaced mDialog in the meantime.
        final ProgressDialog dialog = mDialog;
        dialog.show();
        // The Playlist object is stored at once on the main thread, and its song list is stored
        // later by the background load.
        SingletonClass.getInstance().setCurrentSelectedPlaylist(playlist);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The database read runs off the main thread. The result goes into the singleton,
                // which PlaylistDataFragment reads in onViewCreated and setupNewData.
                SingletonClass.getInstance().setCurrentSelectedPlayList(PlaylistDBManager.getPlaylistData(getContext(), playlist.getName()));
                return null;
            }


            @Override
            protected void onPostExecute(Void aVoid) {
                // The host is told only after the songs are stored, so anything it shows already
                // has the new list; the dialog is dismissed after that.
                callBack.onPlaylistClick(playlist);
                dialog.dismiss();
            }
        }.execute();

    }

    @Override
    public boolean onItemLongClickListener(Object obj, int pos) {
        MyDialog.showPlaylistOptionDialog(getActivity(), (Playlist) obj);
        return true;
    }

    @Subscribe
    public void NotifyFragment(Enums.Notifier e) {
        if (e == Enums.Notifier.PLAYLIST_FRAGMENT) {
            // Unlike PlaylistDataFragment's plain redraw, this re-reads the list, which also
            // discards any filter being shown.
            adapter.addNewData(SingletonClass.getInstance().getPlayListNames(getContext()));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callBack = (PlaylistClickCallBack) context;
    }

    private void initDialog() {
        mDialog = new ProgressDialog(getContext());
        mDialog.setMessage("Loading...");
        // With cancelling off, the back button cannot close the dialog; only onPostExecute
        // dismisses it.
        mDialog.setCancelable(false);
    }
}
