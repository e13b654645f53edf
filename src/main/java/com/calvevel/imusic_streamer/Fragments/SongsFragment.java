/*
 * Lists every song that SongManager finds on the device, but only while storage permission is
 * granted. Without permission it hides the list and shows a notice whose button asks again.
 * Permission is checked on every resume, on a button tap, on the permission result, on return from
 * the settings screen and on a SONG_FRAGMENT event. Each path that finds it granted calls setUpUi.
 * That method reloads the songs, fills an empty playing queue and starts MusicService with
 * ACTION_INIT, then attaches a new adapter. Search filters the list on the main thread, and a long
 * press records the row so a later refresh can scroll back to it.
 */
package com.calvevel.imusic_streamer.Fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvevel.imusic_streamer.Adapter.SongsAdapter;
import com.calvevel.imusic_streamer.Interfaces.ListOnItemClickListener;
import com.calvevel.imusic_streamer.Interfaces.SearchTextListeners;
import com.calvevel.imusic_streamer.Managers.SongManager;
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

public class SongsFragment extends Fragment implements SearchTextListeners {

    /**
     * Null until setUpUi first runs, that is, until permission is granted; the search methods
     * check for this before using it.
     */
    private SongsAdapter deviceSongs;
    /**
     * Root view kept so that callbacks outside onCreateView can toggle the permission_deny notice.
     */
    private View view;
    private RecyclerView songsFragmentListView;
    /**
     * Index of the last long-pressed row, read back in onSongFragmentNotifyCall to scroll after a
     * refresh.
     */
    private int position = 0;
    /**
     * Set once the first resume has asked for storage; later asks come from the notice's button.
     */
    private boolean permissionAsked = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_songs, container, false);
        songsFragmentListView = (RecyclerView) view.findViewById(R.id.songs_fragment_listView);
        view.findViewById(R.id.grant_permission_song_frag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks again on each tap, so permission granted meanwhile elsewhere builds the
                // list straight away.
                if (Utility.checkDoStoragePermissionGranted(getActivity())) {
                    setUpUi();
                } else {
                    // If a rationale should be shown, the explanation dialog leads to the app
                    // settings; otherwise, on Android M and up, the system prompt is shown
                    // directly.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        showNeededStoragePermissionDialog();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(Utility.PERMISSIONS_STORAGE, Constants.STORAGE_PERMISSION_KEY);
                    }
                    // The notice is shown whichever way permission was asked, and stays until a
                    // later check finds it granted.
                    songsFragmentListView.setVisibility(View.GONE);
                    view.findViewById(R.id.permission_deny).setVisibility(View.VISIBLE);
                }
            }
        });

        return view;
    }

    private void showNeededStoragePermissionDialog() {
        MyDialog.showOKDialog(getContext(), "Permission Require", "Please Grant This Application \"Read And Write Storage Permission\" to get Songs From Storage.", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Opens the app's details screen in system settings through a "package:" URI.
                // Coming back reaches onActivityResult with
                // STORAGE_PERMISSION_ACTIVITY_RESULTS_KEY, and onResume also runs.
                Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getActivity().getPackageName()));
                myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
                startActivityForResult(myAppSettings, Constants.STORAGE_PERMISSION_ACTIVITY_RESULTS_KEY);
            }
        });
    }

    private void setUpUi() {
        // Songs are reloaded from the device on each call, and onResume calls this every time
        // permission is held.
        SongManager.getInstance().getAllDeviceSongs(getActivity());
        songsFragmentListView.setVisibility(View.VISIBLE);
        view.findViewById(R.id.permission_deny).setVisibility(View.GONE);
        // The queue is filled, and ACTION_INIT sent, only when the queue is null or empty, so an
        // existing queue is left as it is.
        if (SingletonClass.getInstance().getPlayingQueue() == null || SingletonClass.getInstance().getPlayingQueue().isEmpty()) {
            SingletonClass.getInstance().setPlayingQueue(getContext(), SongManager.getInstance().getSongs());
            Intent intent = new Intent(getContext(), MusicService.class);
            intent.setAction(Constants.ACTION_INIT);
            getContext().startService(intent);
        }
        songsFragmentListView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each call builds a new adapter over the full song list, which replaces the old one and
        // any filter it showed.
        deviceSongs = new SongsAdapter(SongManager.getInstance().getSongs(), new ListOnItemClickListener() {
            @Override
            public void onClickListener(Object obj, int pos) {
                Utility.hideKeyboard(getActivity());
                Intent intent = new Intent(getContext(), MusicService.class);
                intent.setAction(Constants.ACTION_PLAY);
                intent.putExtra(Constants.KEY_POS, pos);
                getActivity().startService(intent);
            }

            @Override
            public boolean onItemLongClickListener(Object obj, int pos) {
                MyDialog.showSongsOptions(getActivity(), (Song) obj, Enums.DialogCallType.STORAGE);
                position = pos;
                return true;
            }
        });
        songsFragmentListView.setAdapter(deviceSongs);
        deviceSongs.notifyDataSetChanged();
    }

    public static SongsFragment newInstance() {
        return new SongsFragment();
    }

    /**
     * Expects search already lowercased, as every caller does; only the song fields are lowercased
     * here. For "queen", artist "QUEEN" matches. The else-if keeps a song matching both artist and
     * name from being added twice.
     */
    private void searchData(String search) {
        ArrayList<Song> searchList = new ArrayList<>();
        for (int i = 0; i < SongManager.getInstance().getSongs().size(); i++) {
            if (SongManager.getInstance().getSongs().get(i).getArtist().toLowerCase().contains(search)) {
                searchList.add(SongManager.getInstance().getSongs().get(i));
            } else if (SongManager.getInstance().getSongs().get(i).getName().toLowerCase().contains(search)) {
                searchList.add(SongManager.getInstance().getSongs().get(i));
            }
        }
        // Without storage permission no list was built, and the notice stays in its place.
        if (deviceSongs != null)
            deviceSongs.addNewDataSet(searchList);
    }

    @Override
    public void onTextChangedListener(String search) {
        // Permission is checked on every keystroke, so the list or the notice is shown to match
        // the current state.
        if (Utility.checkDoStoragePermissionGranted(getActivity())) {
            songsFragmentListView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.permission_deny).setVisibility(View.GONE);
            searchData(search.toLowerCase());
        } else {
            songsFragmentListView.setVisibility(View.GONE);
            view.findViewById(R.id.permission_deny).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSearchButtonPressListener(String search) {
        searchData(search.toLowerCase());
    }

    @Override
    public void onSearchEnd() {
        // Restores the full list; with no adapter yet there is nothing to restore.
        if (deviceSongs != null)
            deviceSongs.addNewDataSet(SongManager.getInstance().getSongs());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case Constants.STORAGE_PERMISSION_KEY:
                // Counts as granted only when results 0 and 1 are both granted, that is, the first
                // two permissions of Utility.PERMISSIONS_STORAGE in request order.
                if (grantResults.length > 0
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    setUpUi();
                } else {
                    // permission denied: hide the list and show the permission notice
                    songsFragmentListView.setVisibility(View.GONE);
                    getActivity().findViewById(R.id.permission_deny).setVisibility(View.VISIBLE);

                }
                // Any other request code is left to super only.
                return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Constants.STORAGE_PERMISSION_ACTIVITY_RESULTS_KEY:
                // The settings screen returns no grant result, so permission is checked afresh.
                if (Utility.checkDoStoragePermissionGranted(getActivity()))
                    setUpUi();
                else {
                    songsFragmentListView.setVisibility(View.GONE);
                    getActivity().findViewById(R.id.permission_deny).setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs every time the fragment comes back, including on return from the permission dialog
        // or settings. The list then matches the current permission. The denied path asks only on
        // the first resume, so a denial does not bring the prompt straight back.
        if (Utility.checkDoStoragePermissionGranted(getActivity()))
            setUpUi();
        else {
            if (!permissionAsked && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showNeededStoragePermissionDialog();
            } else if (!permissionAsked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(Utility.PERMISSIONS_STORAGE, Constants.STORAGE_PERMISSION_KEY);
            }
            // The flag is set whether or not a request was made, and it lives on this instance
            // only, so a new fragment instance asks again.
            permissionAsked = true;

            songsFragmentListView.setVisibility(View.GONE);
            view.findViewById(R.id.permission_deny).setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onSongFragmentNotifyCall(Enums.Notifier e) {
        if (e == Enums.Notifier.SONG_FRAGMENT) {
            if (Utility.checkDoStoragePermissionGranted(getActivity())) {
                setUpUi();
                // The stored position is clamped to the song count: position 12 with 10 songs
                // scrolls to 10, and position 5 scrolls to 5.
                songsFragmentListView.scrollToPosition(position > SongManager.getInstance().getSongs().size() ? SongManager.getInstance().getSongs().size() : position);
            } else {
                // Unlike onResume, this path is not limited by permissionAsked and asks on every
                // SONG_FRAGMENT event.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showNeededStoragePermissionDialog();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(Utility.PERMISSIONS_STORAGE, Constants.STORAGE_PERMISSION_KEY);
                }

                songsFragmentListView.setVisibility(View.GONE);
                view.findViewById(R.id.permission_deny).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register in onCreate, so events stop reaching this instance once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
