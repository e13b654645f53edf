/*
 * Reads and writes app settings and saved lists in one private SharedPreferences file: shuffle and
 * repeat modes, button color, a network-error playback flag, favorites, playlist entries, the
 * playing queue and its current index. Single values are written with apply() on the calling
 * thread, while the favorite, playlist and queue lists are serialized with Gson inside AsyncTasks.
 * getSavedData loads the saved lists and index into SingletonClass. Renaming a playlist updates
 * the SingletonClass list, the saved playlist entries and the song data kept by PlaylistDBManager.
 */
package com.calvevel.imusic_streamer.Managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.calvevel.imusic_streamer.Model.Playlist;
import com.calvevel.imusic_streamer.Model.Song;
import com.calvevel.imusic_streamer.Utils.SingletonClass;
import com.calvevel.imusic_streamer.Utils.Utility;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SettingDBManager
{
    /**
     * Key names come from methods; changing any string makes existing saved values unreachable.
     */
    private static String PREF_NAME(){            return "com.calvevel.imusic_streamer.settings";    }
    private static String SHUFFLE_KEY(){          return "shuffle";    }
    private static String REPEAT_KEY(){           return "repeat";    }
    private static String MENU_ICON_COLOR_KEY(){  return "menu_icon_color";    }
    private static String NET_ERROR_PLAYING_TYPE_KEY(){           return "net_error_playing_type";    }

    private static String FAVORITE_KEY(){         return  "fav";    }
    private static String PLAYLIST_NAME_KEY(){         return  "playlists";    }
    private static String PLAYING_QUEUE_KEY(){         return  "playingQue";    }
    private static String CURRENT_ITEM_NO_KEY(){         return  "current";    }
    private static String PLAYER_BTN_COLOR_KEY(){    return "btnColor";    }

    public static void setShuffle(Context context, boolean shuffle){
        SharedPreferences preference = context.getSharedPreferences(PREF_NAME(),Context.MODE_PRIVATE);
        preference.edit().putBoolean(SHUFFLE_KEY(),shuffle).apply();
    }

    public static boolean isShuffle(Context context){
        SharedPreferences preference = context.getSharedPreferences(PREF_NAME(),Context.MODE_PRIVATE);
        // Shuffle is off until a value has been saved.
        return preference.getBoolean(SHUFFLE_KEY(),false);
    }

    public static int getRepeat(Context context){
        SharedPreferences preference = context.getSharedPreferences(PREF_NAME(),Context.MODE_PRIVATE);
        // Defaults to 0 when no repeat mode has been saved; callers decide what each int means.
        return preference.getInt(REPEAT_KEY(), 0);
    }

    public static void setRepeat(Context context, int repeat){
        SharedPreferences preference = context.getSharedPreferences(PREF_NAME(),Context.MODE_PRIVATE);
        preference.edit().putInt(REPEAT_KEY(),repeat).apply();
    }

    public static void saveFavoriteList(final Context context, final ArrayList<Song> favorite){
        // The list is serialized when the background task runs, so any changes made to it before
        // then are what gets saved.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                SharedPreferences preference = context.getSharedPreferences(PREF_NAME(),Context.MODE_PRIVATE);
                String json = new Gson().toJson(favorite);
                preference.edit().putString(FAVORITE_KEY(),json).apply();
                return null;
            }
        }.execute();
    }

    /**
     * Returns a new empty list when nothing has been saved; otherwise it returns the list parsed
     * from the stored JSON.
     */
    public static ArrayList<Song> getFavoriteList(Context context){
        SharedPreferences preference = context.getSharedPreferences(PREF_NAME(),Context.MODE_PRIVATE);
        String json = preference.getString(FAVORITE_KEY(),null);
        ArrayList<Song> fav;
        if (json != null){
            Type t = new TypeToken<ArrayList<Song>>(){}.getType();
            fav = new Gson().fromJson(json,t);
            return fav;
        } else {
            fav = new ArrayList<>();
            return fav;
        }
    }

    /**
     * Stores the full Playlist objects as JSON, not only their names, on a background task.
     */
    public static void savePlaylistsNames(final Context context, final ArrayList<Playlist> playlists){
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                SharedPreferences preference = context.getSharedPreferences(PREF_NAME(),Context.MODE_PRIVATE);
                String json = new Gson().toJson(playlists);
                preference.edit().putString(PLAYLIST_NAME_KEY(),json).apply();
                return null;
            }
        }.execute();
    }

    /**
     * Same missing-key rule as getFavoriteList: an empty list when nothing is stored.
     */
    public static ArrayList<Playlist> getPlaylistsNames(Context context){
        SharedPreferences preference = context.getSharedPreferences(PREF_NAME(),Context.MODE_PRIVATE);
        String json = preference.getString(PLAYLIST_NAME_KEY(),null);
        ArrayList<Playlist> playlist;
        if (json != null){
            Type t = new TypeToken<ArrayList<Playlist>>(){}.getType();
            playlist = new Gson().fromJson(json,t);
        } else {
            playlist = new ArrayList<>();
        }
        return playlist;
    }

    /**
     * Same missing-key rule: an empty queue when nothing is stored.
     */
    public static ArrayList<Song> getPlayingQueue(Context context){
        SharedPreferences preference = context.getSharedPreferences(PREF_NAME(),Context.MODE_PRIVATE);
        String json = preference.getString(PLAYING_QUEUE_KEY(),null);
        ArrayList<Song> songs;
        if (json != null){
            Type t = new TypeToken<ArrayList<Song>>(){}.getType();
            songs = new Gson().fromJson(json,t);
        } else {
            songs = new ArrayList<>();
        }
        return songs;
    }

    /**
     * Same deferred serialization as saveFavoriteList; the queue position is stored separately
     * through saveCurrentPlayingItemNo.
     */
    public static void savePlayingQueue(@NonNull final Context context, @NonNull final ArrayList<Song> playingQue)
    {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids)
            {
                SharedPreferences preference = context.getSharedPreferences(PREF_NAME(),Context.MODE_PRIVATE);
                String json = new Gson().toJson(playingQue);
                preference.edit().putString(PLAYING_QUEUE_KEY(),json).apply();
                return null;
            }
        }.execute();
    }

    public static void saveCurrentPlayingItemNo(Context context, int current){
        SharedPreferences preference = context.getSharedPreferences(PREF_NAME(),Context.MODE_PRIVATE);
        preference.edit().putInt(CURRENT_ITEM_NO_KEY(), current).apply();
    }

    public static int getCurrentItemNo(Context context){
        SharedPreferences preference = context.getSharedPreferences(PREF_NAME(),Context.MODE_PRIVATE);
        // Index 0 when no position has been saved.
        return preference.getInt(CURRENT_ITEM_NO_KEY(), 0);
    }

    public static String getPlayerButtonColor(Context context){
        SharedPreferences preference = context.getSharedPreferences(PREF_NAME(),Context.MODE_PRIVATE);
        // "#ff6200" is returned until a color has been saved.
        return preference.getString(PLAYER_BTN_COLOR_KEY(), "#ff6200");
    }

    public static void savePlayerButtonColor(Context context, String color){
        SharedPreferences preference = context.getSharedPreferences(PREF_NAME(),Context.MODE_PRIVATE);
        preference.edit().putString(PLAYER_BTN_COLOR_KEY(), color).apply();
    }


    /**
     * Stores the playTillEnd choice; getNetworkErrorPlayingType returns false until it is set.
     */
    public static void saveNetworkErrorPlayingType(Context context, boolean playTillEnd){
        SharedPreferences preference = context.getSharedPreferences(PREF_NAME(),Context.MODE_PRIVATE);
        preference.edit().putBoolean(NET_ERROR_PLAYING_TYPE_KEY(), playTillEnd).apply();
    }

    public static boolean getNetworkErrorPlayingType(Context context){
        SharedPreferences preference = context.getSharedPreferences(PREF_NAME(),Context.MODE_PRIVATE);
        return preference.getBoolean(NET_ERROR_PLAYING_TYPE_KEY(), false);
    }

    /**
     * Checks the list supplied by SingletonClass, not SharedPreferences, with an exact,
     * case-sensitive name match.
     */
    public static boolean isPlaylistExist(Context context, String palylistName)
    {
        boolean isExist = false;
        ArrayList<Playlist> list = SingletonClass.getInstance().getPlayListNames(context);
        for (Playlist playlist : list)
        {
            if (playlist.getName().equals(palylistName)){
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * Runs in the background and does nothing when newName already exists. Every entry named
     * oldName gets newName and a fresh timestamp. The updated list then goes to SingletonClass and
     * is saved by a second AsyncTask, and PlaylistDBManager moves the song data to the new key.
     */
    public static void renamePlaylist(final Context context, final String oldName, final String newName){
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids)
            {
                boolean isReadyToRename = false;
                if (!isPlaylistExist(context,newName)){
                    ArrayList<Playlist> list = SingletonClass.getInstance().getPlayListNames(context);
                    for (int i=0; i<list.size(); i++){
                        if (list.get(i).getName().equals(oldName)){
                            Playlist playlist = list.get(i);
                            playlist.setName(newName);
                            playlist.setTimeStamp(Utility.getTimeStampForPlaylist());
                            list.set(i,playlist);
                        }
                    }
                    SingletonClass.getInstance().setPlayListNames(list);
                    //save playlist data to SP
                    savePlaylistsNames(context,list);
                    PlaylistDBManager.renamePlaylist(context,oldName,newName);
                }
                return isReadyToRename;
            }
            @Override
            protected void onPostExecute(Boolean aBoolean) {}
        }.execute();
    }

    /**
     * Loads saved state into SingletonClass in the background and returns at once, so the
     * singleton may still hold old values right after the call. The order is playlist entries,
     * current index, playing queue, then favorites.
     */
    public static void getSavedData(final Context context){
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids)
            {
                SingletonClass.getInstance().setPlayListNames(getPlaylistsNames(context));
                SingletonClass.getInstance().setCurrent(SettingDBManager.getCurrentItemNo(context));
                SingletonClass.getInstance().setPlayingQueue(context,SettingDBManager.getPlayingQueue(context));
                ArrayList<Song> favList = SettingDBManager.getFavoriteList(context);
                SingletonClass.getInstance().setFavoriteSongs(null,favList);
                return null;
            }
        }.execute();
    }
}
