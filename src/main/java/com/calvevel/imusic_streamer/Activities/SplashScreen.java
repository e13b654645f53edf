/*
 * Shows a splash screen with a progress bar. It loads saved settings, starts MusicService with
 * ACTION_INIT, then advances the bar one step every 20 ms until it reaches 100 and opens
 * MainActivity. One shared Handler schedules each step, so onDestroy can cancel the pending step.
 */
package com.calvevel.imusic_streamer.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;

import com.calvevel.imusic_streamer.Managers.SettingDBManager;
import com.calvevel.imusic_streamer.MusicService;
import com.calvevel.imusic_streamer.R;
import com.calvevel.imusic_streamer.Utils.Constants;
import com.calvevel.imusic_streamer.Utils.Utility;

public class SplashScreen extends AppCompatActivity {

    ProgressBar progressBar;
    private final long splashTimeout = 2000;
    int progress = 0;
    /**
     * A single Handler instance lets onDestroy remove every pending progress step in one call.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // Saved settings are loaded before MusicService is started with ACTION_INIT.
        SettingDBManager.getSavedData(this);
        progressBar = (ProgressBar) findViewById(R.id.splash_progress);


        Intent intent = new Intent(this, MusicService.class);
        intent.setAction(Constants.ACTION_INIT);
        startService(intent);
        handleProgress();


    }

    /**
     * Adds 1 every 20 ms, so 100 steps take at least 2000 ms. At 100 it opens MainActivity and
     * stops rescheduling; a splash that is left or recreated before then stops in onDestroy.
     */
    private void handleProgress(){
        if(progress >= 100){
            Utility.launchActivity(this, MainActivity.class, true);
        }else{
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progress = progress + 1;
                    progressBar.setProgress(progress);
                    handleProgress();
                }
            }, 20);

        }
    }

    @Override
    protected void onDestroy() {
        // A null token removes all callbacks and messages, so no progress step runs on a destroyed
        // screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
