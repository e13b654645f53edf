/*
 * Shows the song at the current queue index and sends the user's transport actions to MusicService
 * as Intents whose action is a Constants value. Results come back through EventBus: UpdatePlayer
 * refills the song views, OnSeekBarChange moves the seek bar, UpdatePlayPauseBtn switches play,
 * pause and spinner, and BufferingProgress shows a number on the spinner. Shuffle and repeat live
 * in SettingDBManager; onResume reads them and the click handlers write them. Views are bound in
 * onCreateView, and most listeners are attached in onResume. The favorites list and the playing
 * queue are shared through SingletonClass.
 */
package com.calvevel.imusic_streamer.Fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvevel.imusic_streamer.Custom.ProgressBarWithText;
import com.calvevel.imusic_streamer.Managers.SettingDBManager;
import com.calvevel.imusic_streamer.Model.Enums;
import com.calvevel.imusic_streamer.Model.Events.BufferingProgress;
import com.calvevel.imusic_streamer.Model.Events.OnSeekBarChange;
import com.calvevel.imusic_streamer.Model.Events.UpdatePlayPauseBtn;
import com.calvevel.imusic_streamer.Model.Events.UpdatePlayer;
import com.calvevel.imusic_streamer.Model.Song;
import com.calvevel.imusic_streamer.MusicService;
import com.calvevel.imusic_streamer.MyDialog;
import com.calvevel.imusic_streamer.R;
import com.calvevel.imusic_streamer.Utils.ButtonImages;
import com.calvevel.imusic_streamer.Utils.Constants;
import com.calvevel.imusic_streamer.Utils.Parser;
import com.calvevel.imusic_streamer.Utils.SingletonClass;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Every control is a TextView that draws the strings from ButtonImages in the buttons.ttf font.
 */
public class PlayerFragment extends Fragment {

    private TextView btnPlayPause, btnShuffle, btnPrevious, btnNext, btnRepeat, btnFavorite, btnAddThisSongToPlaylist;
    private TextView txtSongTitle, txtSongArtist, txtSongCurrentDuration, txtSongDuration;
    private SeekBar seekBarSong;
    private ImageView imgSongArt;
    /**
     * Takes the play/pause button's place while loading: each path that shows one of the two hides
     * the other.
     */
    private ProgressBarWithText progressBar;


    public PlayerFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Subscribes for the fragment's whole life, from here until onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        // The ad SDK is initialized and a banner is requested each time the view is created.
        MobileAds.initialize(getContext(), "ca-app-pub-0000000000000000~0000000000");
        AdView adView = (AdView) view.findViewById(R.id.player_ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        btnPlayPause = (TextView) view.findViewById(R.id.player_play_pause);
        // Each control loads the same font asset, so the ButtonImages strings set on it are drawn
        // in that font.
        btnPlayPause.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "buttons.ttf"));
        btnPlayPause.setText(ButtonImages.PLAY());
        btnNext = (TextView) view.findViewById(R.id.player_next);
        btnNext.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "buttons.ttf"));
        btnNext.setText(ButtonImages.NEXT());
        btnPrevious = (TextView) view.findViewById(R.id.player_prev);
        btnPrevious.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "buttons.ttf"));
        btnPrevious.setText(ButtonImages.PREVIOUS());
        btnShuffle = (TextView) view.findViewById(R.id.player_shuffle);
        btnShuffle.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "buttons.ttf"));
        btnShuffle.setText(ButtonImages.SHUFFLE());
        // The repeat button gets no text here; onResume sets it from the stored repeat mode.
        btnRepeat = (TextView) view.findViewById(R.id.player_repeat);
        btnRepeat.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "buttons.ttf"));
        btnFavorite = (TextView) view.findViewById(R.id.player_favorite);
        btnFavorite.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "buttons.ttf"));
        btnFavorite.setText(ButtonImages.HEART());

        btnAddThisSongToPlaylist = (TextView) view.findViewById(R.id.player_add_to_pl);
        btnAddThisSongToPlaylist.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "buttons.ttf"));
        btnAddThisSongToPlaylist.setText(ButtonImages.ADD_PLAYLIST());
        txtSongArtist = (TextView) view.findViewById(R.id.player_song_artist_name);
        txtSongTitle = (TextView) view.findViewById(R.id.player_song_title);
        txtSongCurrentDuration = (TextView) view.findViewById(R.id.player_song_current_time);
        txtSongDuration = (TextView) view.findViewById(R.id.player_song_full_time);
        seekBarSong = (SeekBar) view.findViewById(R.id.player_seek_bar);
        imgSongArt = (ImageView) view.findViewById(R.id.player_song_image);
        progressBar = (ProgressBarWithText) view.findViewById(R.id.player_fragment_progress);


        //play pause listener
        btnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play or pause is decided by the service; the button face changes only when an
                // UpdatePlayPauseBtn event arrives.
                Intent intent = new Intent(getContext(), MusicService.class);
                intent.setAction(Constants.ACTION_PLAY_PAUSE);
                getContext().startService(intent);
            }
        });
        return view;
    }

    public static PlayerFragment newInstance() {
        return new PlayerFragment();
    }


    /**
     * Maps the service's state to the controls: IS_PAUSE offers play, IS_PLAYING offers pause, and
     * IN_PROGRESS swaps the button for the spinner.
     */
    private void onUpdatePlayPauseStatus(Enums.PlayPauseBtnStatus status) {
        switch (status) {
            case IS_PAUSE:
                progressBar.setVisibility(View.GONE);
                //show play button
                btnPlayPause.setVisibility(View.VISIBLE);
                btnPlayPause.setText(ButtonImages.PLAY());
                break;
            case IS_PLAYING:
                progressBar.setVisibility(View.GONE);
                // show pause button
                btnPlayPause.setVisibility(View.VISIBLE);
                btnPlayPause.setText(ButtonImages.PAUSE());
                break;
            case IN_PROGRESS:
                progressBar.setVisibility(View.VISIBLE);
                btnPlayPause.setVisibility(View.GONE);
                break;
        }
    }

    //init data
    private void initData(final Song song) {
        // Called from onResume with the queue entry at getCurrent and from UpdatePlayer events, so
        // it must run after onCreateView has bound the views.
        txtSongArtist.setText(song.getArtist());
        txtSongTitle.setText(song.getName());
        Picasso.with(getContext()).load(song.getImage_url()).placeholder(R.drawable.place_holder).into(imgSongArt);
        // containAt yields an index into the favorites, negative when absent; the heart is
        // accent-coloured only for a match.
        int pos = SingletonClass.getInstance().containAt(SingletonClass.getInstance().getFavoriteSongs(getContext()), song);
        if (pos >= 0) {
            btnFavorite.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        } else {
            btnFavorite.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
        }
        // The duration string must parse as a long or parseLong throws; the seek bar range then
        // uses the same unit as the positions from OnSeekBarChange, and the int cast keeps only
        // the low 32 bits of a larger value.
        txtSongDuration.setText(Parser.convertDuration(Long.parseLong(song.getDuration())));
        seekBarSong.setMax((int) Long.parseLong(song.getDuration()));

        // The listener is replaced on each call so that the dialog receives the song most recently
        // shown.
        btnAddThisSongToPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.addSongToPlaylistDialog(getActivity(), song);
            }
        });

    }

    //update seekbar
    private void updateSeekBar(int position) {
        // Any position update also ends the loading look, showing play/pause and hiding the
        // spinner.
        btnPlayPause.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        seekBarSong.setProgress(position);
        txtSongCurrentDuration.setText(Parser.convertDuration(position));
    }

    //onResume
    @Override
    public void onResume() {
        super.onResume();
        // These listeners are set again on every resume, replacing the earlier ones.
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), MusicService.class);
                intent.setAction(Constants.ACTION_PREVIOUS);
                getContext().startService(intent);
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), MusicService.class);
                intent.setAction(Constants.ACTION_NEXT);
                getContext().startService(intent);
            }
        });
        btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The favorite toggle works on the queue entry at getCurrent, not on the song last
                // passed to initData. An empty queue has no song to mark.
                if (SingletonClass.getInstance().getPlayingQueue().isEmpty())
                    return;
                Song currentPlaying = SingletonClass.getInstance()
                        .getPlayingQueue()
                        .get(SingletonClass.getInstance().getCurrent());
                int pos = SingletonClass.getInstance().containAt(SingletonClass.getInstance().getFavoriteSongs(getContext()), currentPlaying);
                if (pos >= 0) {
                    // remove from favorite list
                    SingletonClass.getInstance().removeFromFavorite(getContext(), SingletonClass.getInstance().getFavoriteSongs(getContext()).get(pos));
                    btnFavorite.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
                    Toast.makeText(getContext(), currentPlaying.getName() + " is removed from favorites", Toast.LENGTH_SHORT).show();
                    //notifier
                    EventBus.getDefault().post(Enums.Notifier.FAVORITE_FRAGMENT);
                } else {
                    // add to favorite list
                    SingletonClass.getInstance().addToFavorite(getContext(), currentPlaying);
                    btnFavorite.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    Toast.makeText(getContext(), currentPlaying.getName() + " is added in favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Clamps a stale index: with 3 songs queued and current at 5, current becomes 0 and song 0
        // is shown.
        if (SingletonClass.getInstance().getPlayingQueue() != null && !SingletonClass.getInstance().getPlayingQueue().isEmpty()) {
            if (SingletonClass.getInstance().getPlayingQueue().size() <= SingletonClass.getInstance().getCurrent()) {
                SingletonClass.getInstance().setCurrent(0);
            }

            initData(SingletonClass.getInstance().getPlayingQueue().get(SingletonClass.getInstance().getCurrent()));
        }
        // Only releasing the thumb sends a seek, carrying the bar's progress in the "seekTo"
        // extra; dragging sends nothing.
        seekBarSong.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Intent intent = new Intent(getContext(), MusicService.class);
                intent.setAction(Constants.ACTION_SEEK_TO);
                intent.putExtra("seekTo", seekBar.getProgress());
                getContext().startService(intent);

            }
        });
        // shuffle on/off
        if (SettingDBManager.isShuffle(getContext())) {
            // The colour mirrors the stored shuffle flag: accent when on, gray when off.
            btnShuffle.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        } else {
            btnShuffle.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
        }
        //repeat state
        // No repeat = 0
        // 1 = repeat all,  repeat = 1
        // 2 = repeat one, repeat =2
        if (SettingDBManager.getRepeat(getContext()) == 0) {
            btnRepeat.setText(ButtonImages.REPEAT_OFF());
        } else if (SettingDBManager.getRepeat(getContext()) == 1) {
            btnRepeat.setText(ButtonImages.REPEAT_ALL());
        } else {
            btnRepeat.setText(ButtonImages.REPEAT_ONE());
        }
        btnRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click advances the stored mode 0 to 1 to 2 and back to 0; any other stored
                // value shows as repeat one and goes to 0 on the next click.
                if (SettingDBManager.getRepeat(getContext()) == 0) {
                    btnRepeat.setText(ButtonImages.REPEAT_ALL());
                    Toast.makeText(getContext(), "Repeat All", Toast.LENGTH_SHORT).show();
                    SettingDBManager.setRepeat(getContext(), 1);
                } else if (SettingDBManager.getRepeat(getContext()) == 1) {
                    btnRepeat.setText(ButtonImages.REPEAT_ONE());
                    Toast.makeText(getContext(), "Repeat One(Current)", Toast.LENGTH_SHORT).show();
                    SettingDBManager.setRepeat(getContext(), 2);
                } else {
                    btnRepeat.setText(ButtonImages.REPEAT_OFF());
                    Toast.makeText(getContext(), "No Repeat", Toast.LENGTH_SHORT).show();
                    SettingDBManager.setRepeat(getContext(), 0);
                }
            }
        });
        btnShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the stored flag and recolours the button, so onResume and the next click
                // read the new value.
                if (SettingDBManager.isShuffle(getContext())) {
                    // turn off shuffle
                    btnShuffle.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
                    Toast.makeText(getContext(), "Shuffle Off", Toast.LENGTH_SHORT).show();
                    SettingDBManager.setShuffle(getContext(), false);
                } else {
                    //turn on shuffle
                    btnShuffle.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    Toast.makeText(getContext(), "Shuffle On", Toast.LENGTH_SHORT).show();
                    SettingDBManager.setShuffle(getContext(), true);
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    //callbacks

    @Subscribe
    public void UpdatePlayerCallBack(UpdatePlayer data) {
        // The service's song change refills titles, art, favorite colour and seek bar range.
        initData(data.getSong());
    }

    @Subscribe
    public void onSeekBarChangeCallBack(OnSeekBarChange data) {
        updateSeekBar(data.getSeek());
    }

    @Subscribe
    public void onPlayPauseAction(UpdatePlayPauseBtn btnStatus) {
        onUpdatePlayPauseStatus(btnStatus.getStatus());
    }

    @Subscribe
    public void onBufferProgressChanged(BufferingProgress progress) {
        // While buffering, the spinner replaces play/pause and shows the event's number as text,
        // sized from 15 dp converted to pixels.
        btnPlayPause.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setTextSize(Parser.convertDpToPixel(15, getContext()));
        progressBar.setText(String.valueOf(progress.getProgress()));

    }

}
