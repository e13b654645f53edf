/*
 * A started and bound Android service that plays a queue of online streams and local tracks
 * through one shared MediaPlayer, reading and writing the current position through SingletonClass.
 * Intents to onStartCommand choose an action; most of them end in playMusic, which resets the
 * player, picks or builds the queue, posts the new song and an in-progress button state, then
 * starts asynchronous preparation. The player callbacks carry control from there: onPrepared
 * starts playback and a position tick, onCompletion applies the shuffle and repeat settings, and
 * onError and unopenable sources go through playNext(true). Phone calls pause and resume playback
 * through the flags shared by these methods.
 */
package com.calvevel.imusic_streamer;

import android.app.Service;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.calvevel.imusic_streamer.BroadCastReciver.IncomingCallReceiver;
import com.calvevel.imusic_streamer.BroadCastReciver.MediaButtonIntentReceiver;
import com.calvevel.imusic_streamer.Managers.MyNotificationBuilder;
import com.calvevel.imusic_streamer.Managers.SettingDBManager;
import com.calvevel.imusic_streamer.Managers.SongManager;
import com.calvevel.imusic_streamer.Model.Enums;
import com.calvevel.imusic_streamer.Model.Events.BufferingProgress;
import com.calvevel.imusic_streamer.Model.Events.OnSeekBarChange;
import com.calvevel.imusic_streamer.Model.Events.UpdatePlayPauseBtn;
import com.calvevel.imusic_streamer.Model.Events.UpdatePlayer;
import com.calvevel.imusic_streamer.Model.Song;
import com.calvevel.imusic_streamer.Utils.Constants;
import com.calvevel.imusic_streamer.Utils.SingletonClass;
import com.calvevel.imusic_streamer.Utils.Utility;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * The service is its own listener for all five player callbacks, and initMediaPlayer registers
 * each of them.
 */
public class MusicService extends Service
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {
    private final IBinder mIBinder = new MyLocalBinder();
    /**
     * Passed to TelephonyManager.listen, so it receives call-state events. It is registered while
     * a track plays and dropped with LISTEN_NONE on a user pause. It is created in onCreate, which
     * must run before any listen call.
     */
    private static IncomingCallReceiver mIncomingCallReceiver;
    /**
     * Null until the first initMediaPlayer call; after that it is reused through reset() rather
     * than recreated.
     */
    private static MediaPlayer mMediaPlayer = null;
    private static AudioManager manager;
    /**
     * isPrepared is true only between onPrepared and the next playMusic or onError; it guards
     * seeking, buffering progress and resuming a local track. wasPlaying marks a user pause, so a
     * resume can call start() instead of reloading. wasPlayingBeforCall makes callEnd resume only
     * playback that a call interrupted. listeningCall blocks play_pause and the auto-start in
     * onPrepared.
     */
    private boolean wasPlaying = false, isPrepared = false, wasPlayingBeforCall = false, listeningCall = false;

    /**
     * Returning false reports the info event as unhandled; no action is taken.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }


    /**
     * Bound clients in the same process get the service instance itself from getService and can
     * call it directly.
     */
    public class MyLocalBinder extends Binder {
        MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mIBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mIncomingCallReceiver = new IncomingCallReceiver(this);
        manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Media button presses are routed through the audio manager to MediaButtonIntentReceiver.
        manager.registerMediaButtonEventReceiver(new ComponentName(this, MediaButtonIntentReceiver.class));

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if (action != null) {
            switch (action) {
                case Constants.ACTION_PLAY:
                    // A missing position extra plays item 0.
                    SingletonClass.getInstance().setCurrent(intent.getIntExtra(Constants.KEY_POS, 0));
                    playMusic(SingletonClass.getInstance().getCurrent());
                    break;
                case Constants.ACTION_NOTIFY_ALL_DATA:
                    break;
                case Constants.ACTION_PLAY_PAUSE:
                    play_pause();
                    break;
                case Constants.ACTION_NEXT:
                    playNext(false);
                    break;
                case Constants.ACTION_PREVIOUS:
                    playPrevious();
                    break;
                case Constants.ACTION_SEEK_TO:
                    // MediaPlayer.seekTo takes milliseconds; a missing extra seeks to 0.
                    seekTo(intent.getIntExtra("seekTo", 0));
                    break;
                case Constants.ACTION_INIT:
                    initPrevious();
                    break;
                case Constants.ACTION_CALL_START:
                    callReceive();
                    break;
                case Constants.ACTION_CALL_END:
                    callEnd();
                    break;
            }
        }
        // The system does not recreate the service after it is killed unless start intents are
        // still pending.
        return START_NOT_STICKY;
    }

    private void initPrevious() {
    }

    private void callReceive() {
        // Only playback that is running is paused and marked, so a track the user had paused stays
        // paused after the call.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            wasPlayingBeforCall = true;
        }
        // Set even when nothing plays, so a track that finishes preparing during the call does not
        // start.
        listeningCall = true;
    }

    private void callEnd() {
        // Resumes only when the call interrupted playback; the mark is cleared first so a later
        // call end cannot resume again.
        if (mMediaPlayer != null && wasPlayingBeforCall) {
            wasPlayingBeforCall = false;
            mMediaPlayer.start();
        }
        listeningCall = false;
    }

    private void play_pause() {
        // Taps during a call are ignored entirely.
        if (!listeningCall) {
            if (mMediaPlayer == null) {
                initMediaPlayer();
                playMusic(SingletonClass.getInstance().getCurrent());
            } else {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    wasPlaying = true;
                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    // Call-state listening stops while paused and is registered again on each
                    // resume path.
                    telephonyManager.listen(mIncomingCallReceiver, PhoneStateListener.LISTEN_NONE);
                    // Expects a queue holding the current index; the notification is switched to
                    // its paused form.
                    MyNotificationBuilder.updateNotification(getApplicationContext(), SingletonClass.getInstance().getPlayingQueue().get(SingletonClass.getInstance().getCurrent()), false);
                    EventBus.getDefault().post(new UpdatePlayPauseBtn(Enums.PlayPauseBtnStatus.IS_PAUSE));
                } else if (SingletonClass.getInstance().getPlayingQueue().get(SingletonClass.getInstance().getCurrent()).isOnline()) {
                    if (Utility.isNetworkAvailable(this)) {
                        // playMusic clears wasPlaying, so true means a stream the user paused
                        // after it had played; otherwise the stream is loaded again.
                        if (wasPlaying) {
                            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                            telephonyManager.listen(mIncomingCallReceiver, PhoneStateListener.LISTEN_CALL_STATE);
                            mMediaPlayer.start();
                            MyNotificationBuilder.updateNotification(getApplicationContext(), SingletonClass.getInstance().getPlayingQueue().get(SingletonClass.getInstance().getCurrent()), true);
                            EventBus.getDefault().post(new UpdatePlayPauseBtn(Enums.PlayPauseBtnStatus.IS_PLAYING));
                        } else {
                            playMusic(SingletonClass.getInstance().getCurrent());
                        }
                    } else {
                        Toast.makeText(this, "No Internet Connection Found.", Toast.LENGTH_SHORT).show();
                    }
                } else if (!isPrepared) {
                    // A local track that is still preparing, or was stopped by an error, is loaded
                    // again; start() is only allowed once it is prepared.
                    playMusic(SingletonClass.getInstance().getCurrent());
                } else {
                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    telephonyManager.listen(mIncomingCallReceiver, PhoneStateListener.LISTEN_CALL_STATE);
                    mMediaPlayer.start();
                    MyNotificationBuilder.updateNotification(getApplicationContext(), SingletonClass.getInstance().getPlayingQueue().get(SingletonClass.getInstance().getCurrent()), true);
                    EventBus.getDefault().post(new UpdatePlayPauseBtn(Enums.PlayPauseBtnStatus.IS_PLAYING));
                }
            }
        }
    }

    private void playPrevious() {
        // Previous wraps from the first item to the last; for example, current 0 in a 5-item queue
        // becomes 4. With no queue yet it stays 0, the first song of the list playMusic falls back to.
        if (SingletonClass.getInstance().getCurrent() == 0) {
            // Math.max keeps an empty queue at 0 instead of -1.
            SingletonClass.getInstance().setCurrent(Math.max(0, SingletonClass.getInstance().getPlayingQueue().size() - 1));
        } else {
            SingletonClass.getInstance().setCurrent(SingletonClass.getInstance().getCurrent() - 1);
        }
        playMusic(SingletonClass.getInstance().getCurrent());
    }

    private void playMusic(int index) {
        // Both flags are cleared before loading, so seeking and resuming are refused until the new
        // source reports prepared.
        isPrepared = false;
        wasPlaying = false;
        if (mMediaPlayer == null) initMediaPlayer();
        else mMediaPlayer.reset();

        // An out-of-range index wraps to the start; for example, index 5 in a 5-item queue becomes
        // 0. With no queue, one is built from the online songs first, then the local songs.
        if (SingletonClass.getInstance().getPlayingQueue() != null && !SingletonClass.getInstance().getPlayingQueue().isEmpty()) {
            if (index >= SingletonClass.getInstance().getPlayingQueue().size()) {
                SingletonClass.getInstance().setCurrent(0);
                index = 0;
            }

        } else if (SingletonClass.getInstance().getOnline_songs() != null && !SingletonClass.getInstance().getOnline_songs().isEmpty()) {
            SingletonClass.getInstance().setPlayingQueue(getApplicationContext(), SingletonClass.getInstance().getOnline_songs());
        } else if (SongManager.getInstance().getSongs() != null && !SongManager.getInstance().getSongs().isEmpty()) {
            SingletonClass.getInstance().setPlayingQueue(getApplicationContext(), SongManager.getInstance().getSongs());
        } else {
            Toast.makeText(getApplicationContext(), "No Song found.", Toast.LENGTH_SHORT).show();
            return;
        }

        if (SingletonClass.getInstance().getPlayingQueue() != null && !SingletonClass.getInstance().getPlayingQueue().isEmpty()) {
            // The index is stored before preparing, so it is saved even when the source later
            // fails.
            SettingDBManager.saveCurrentPlayingItemNo(getApplicationContext(), index);
            EventBus.getDefault().post(new UpdatePlayer(SingletonClass.getInstance().getPlayingQueue().get(index)));
            // The UI shows the new song and a progress state until onPrepared or an error replaces
            // it.
            EventBus.getDefault().post(new UpdatePlayPauseBtn(Enums.PlayPauseBtnStatus.IN_PROGRESS));
        } else {
            Toast.makeText(getApplicationContext(), "No Song found.", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            if (SingletonClass.getInstance().getPlayingQueue().get(index).isOnline()) {
                if (Utility.isNetworkAvailable(this)) {
                    // The stream URL gets the client id appended as a query parameter.
                    mMediaPlayer.setDataSource(getApplicationContext(), Uri.parse(SingletonClass.getInstance().getPlayingQueue().get(index).getStream_url() + "?client_id=" + Constants.CLIENT_ID));
                    mMediaPlayer.prepareAsync();
                } else {
                    // A stream with no network is handled as a failed playback.
                    playNext(true);
                }
            } else {
                // For local tracks stream_url holds a MediaStore audio id, which is appended to
                // the external audio content URI.
                Uri trackUri = ContentUris.withAppendedId(
                        android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        Long.parseLong(SingletonClass.getInstance().getPlayingQueue().get(index).getStream_url()));
                mMediaPlayer.setDataSource(getApplicationContext(), trackUri);
                // Preparation finishes in onPrepared or fails in onError.
                mMediaPlayer.prepareAsync();
            }

        } catch (IOException e) {
            e.printStackTrace();
            // A source that can't be opened is a failed playback, as in onError.
            playNext(true);
        }
    }


    private void seekTo(int pos) {
        if (mMediaPlayer != null) {
            // Before preparation a seek is refused, and the seek bar is sent back to 0.
            if (isPrepared) {
                mMediaPlayer.seekTo(pos);
            } else {
                EventBus.getDefault().post(new OnSeekBarChange(0));
            }
        }

    }

    private void initMediaPlayer() {
        mMediaPlayer = new MediaPlayer();
        // STREAM_MUSIC routes the audio to the media volume stream.
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Shows how far a stream has loaded until it is prepared; onPrepared then shows pause.
        if (!isPrepared) {
            EventBus.getDefault().post(new BufferingProgress(percent));
        }
    }


    /**
     * networkError chooses between the failure policy from settings and the ordinary next step,
     * which wraps around the queue.
     */
    private void playNext(boolean networkError) {
        if (networkError) {// playback failed because of a network error
            if (SettingDBManager.getNetworkErrorPlayingType(getApplicationContext())) {
                // With the setting on, a failure skips forward but never wraps, so a failure on
                // the last item leaves the player as it is.
                if (SingletonClass.getInstance().getCurrent() < SingletonClass.getInstance().getPlayingQueue().size() - 1) {
                    SingletonClass.getInstance().setCurrent(SingletonClass.getInstance().getCurrent() + 1);
                    playMusic(SingletonClass.getInstance().getCurrent());
                }
            } else {
                // reset() is allowed in every state; stop() on the idle player that playMusic and
                // onError leave here would raise one more error, and onError would come back here.
                mMediaPlayer.reset();
                EventBus.getDefault().post(new UpdatePlayPauseBtn(Enums.PlayPauseBtnStatus.IS_PAUSE));

            }
        } else {
            // Ordinary next wraps from the last item to the first; for example, current 4 in a
            // 5-item queue becomes 0.
            if (SingletonClass.getInstance().getCurrent() < SingletonClass.getInstance().getPlayingQueue().size() - 1) {
                SingletonClass.getInstance().setCurrent(SingletonClass.getInstance().getCurrent() + 1);
            } else {
                SingletonClass.getInstance().setCurrent(0);
            }
            playMusic(SingletonClass.getInstance().getCurrent());
        }

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

        if (SettingDBManager.isShuffle(getApplicationContext())) {
            // Math.random() is below 1, so the index stays within 0..size-1; for example, size 5
            // and 0.93 give 4. The same song can be picked again.
            int randomNum = (int) ((Math.random() * SingletonClass.getInstance().getPlayingQueue().size()));
            SingletonClass.getInstance().setCurrent(randomNum);
            playMusic(randomNum);
        } else {
            // Repeat mode 0 stops after the last item and shows the pause state; otherwise it
            // advances.
            if (SettingDBManager.getRepeat(getApplicationContext()) == 0) { //No
                if (SingletonClass.getInstance().getCurrent() == SingletonClass.getInstance().getPlayingQueue().size() - 1) {
                    EventBus.getDefault().post(new UpdatePlayPauseBtn(Enums.PlayPauseBtnStatus.IS_PAUSE));
                } else {
                    playNext(false);
                }
            } else if (SettingDBManager.getRepeat(getApplicationContext()) == 1) { //ALL
                // Mode 1 wraps to item 0 after the last item.
                if (SingletonClass.getInstance().getCurrent() == SingletonClass.getInstance().getPlayingQueue().size() - 1) {
                    SingletonClass.getInstance().setCurrent(0);
                    playMusic(0);
                } else {
                    playNext(false);
                }
            } else { //Once
                // Any other mode replays the same track; start() from the completed state begins
                // again at the start.
                mediaPlayer.start();
            }

        }
    }


    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        isPrepared = false;
        // reset() returns the player to idle so playNext can load or clear it.
        mediaPlayer.reset();
        playNext(true);
        // Returning true marks the error as handled, so onCompletion is not called for it.
        return true;
    }

    @Override
    public void onPrepared(final MediaPlayer mediaPlayer) {
        isPrepared = true;
        // During a call the track stays prepared but is not started, and nothing is posted.
        if (!listeningCall) {
            mediaPlayer.start();
            EventBus.getDefault().post(new UpdatePlayPauseBtn(Enums.PlayPauseBtnStatus.IS_PLAYING));
            // The handler is bound to the thread delivering this callback, so the tick runs there
            // too.
            final android.os.Handler handler = new android.os.Handler();
            MyNotificationBuilder.updateNotification(getApplicationContext(), SingletonClass.getInstance().getPlayingQueue().get(SingletonClass.getInstance().getCurrent()), true);

            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(mIncomingCallReceiver, PhoneStateListener.LISTEN_CALL_STATE);


            // The tick reposts itself every 500 ms whether or not the player is playing, so
            // seek-bar updates resume on their own after a pause.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int timer = mediaPlayer.getCurrentPosition();
                    if (mediaPlayer.isPlaying()) {
                        // The position is in milliseconds and is sent only while playing, so a
                        // paused seek bar keeps its place.
                        EventBus.getDefault().post(new OnSeekBarChange(timer));
                    }
                    handler.postDelayed(this, 500);
                }
            });
        }
    }

}
