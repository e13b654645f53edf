/*
 * Gathers shared string and int constants: Intent action names, an Intent extra key, permission
 * and activity-result codes, and result-data keys returned as arrays. None of them changes at
 * runtime.
 */
package com.calvevel.imusic_streamer.Utils;

public class Constants {

    public static final String AD_ID = "YOUR_ADMOB_APP_ID";
    public static final String CLIENT_ID ="YOUR_CLIENT_ID";
    /**
     * Address of the online catalogue; it points at this machine, where the stand-in in stubs/
     * serves it.
     */
    public static final String ONLINE_SERVER_URL = "http://127.0.0.1:8765/";

    public static final int AD_POSITION = 10;
    /**
     * Extra name under which SingletonClass.removeSongFromAll passes the queue index to
     * MusicService along with ACTION_PLAY.
     */
    public static final String KEY_POS = "KEY_POS";
    /**
     * Each ACTION_ string must differ from the others so an Intent's action can tell them apart;
     * ACTION_PLAY is the one SingletonClass sets.
     */
    public static final String ACTION_NOTIFICATION = "com.calvevel.imusic_streamer.notification_click";
    public static final String ACTION_NEXT = "com.calvevel.imusic_streamer.next";
    public static final String ACTION_PREVIOUS = "com.calvevel.imusic_streamer.previous";
    public static final String ACTION_PLAY = "com.calvevel.imusic_streamer.action_play";
    public static final String ACTION_PLAY_PAUSE = "com.calvevel.imusic_streamer.action_pp";
    public static final String ACTION_INIT = "com.calvevel.imusic_streamer.init";
    public static final String ACTION_CALL_START = "com.calvevel.imusic_streamer.call_start";
    public static final String ACTION_CALL_END = "com.calvevel.imusic_streamer.call_end";
    public static final String ACTION_SEEK_TO = "com.calvevel.imusic_streamer.seekIt";
    public static final String ACTION_NOTIFY_ALL_DATA = "com.calvevel.imusic_streamernotify";
    public static final int STORAGE_PERMISSION_KEY = 100;
    public static final int STORAGE_PERMISSION_ACTIVITY_RESULTS_KEY = 101;
    public static final int ACTIVITY_LAUNCH_FOR_RESULT_KEY = 1212;
    /**
     * Returns a new array on each call, so a caller that changes an element cannot alter the keys
     * others get; index 0 holds the MenuId key and index 1 the player status key.
     */
    public static final String[] ACTIVITY_DATA_SEND_FOR_RESULT_KEY() {
        return new String[]{"MenuId_send", "PlayerStatus_send"};
    }
    public static final String[] ACTIVITY_DATA_RECEIVE_FROM_RESULT_KEY() {
        return new String[]{"MenuId_receive", "playerStatus_receive"};
    }

}
