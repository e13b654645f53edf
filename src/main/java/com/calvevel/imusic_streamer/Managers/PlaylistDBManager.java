/*
 * Stores each playlist's songs as a Gson JSON array string in one private SharedPreferences file,
 * keyed by the playlist name. Reads parse the whole list, and every change parses, edits and
 * rewrites the full list under that key. Bulk adds and copies loop through saveSongToPlaylist, so
 * duplicates found by the SingletonClass check are skipped song by song. Deleting a song from many
 * playlists runs one AsyncTask per playlist and chains the next task from onPostExecute, so the
 * playlists are updated in order, one at a time.
 */
package com.calvevel.imusic_streamer.Managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.calvevel.imusic_streamer.Model.Song;
import com.calvevel.imusic_streamer.Utils.SingletonClass;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PlaylistDBManager
{
    /**
     * File name shared by every method here; changing it leaves previously saved playlists unread.
     */
    private static String PLAYLIST_DB_NAME(){   return "com.calvevel.i_music_streamer.playlist_db"; }

    //Remove single playlist
    public static void removePlaylist(@NonNull Context context, @NonNull String playlistName){
        SharedPreferences preferences = context.getSharedPreferences(PLAYLIST_DB_NAME(),Context.MODE_PRIVATE);
        preferences.edit().remove(playlistName).apply();
    }

    /**
     * Returns the songs saved under playlistName. Only a stored string shorter than two characters
     * gives a fresh empty list; a missing key (null) goes to the Gson branch like any other value.
     */
    public static ArrayList<Song> getPlaylistData(@NonNull Context context, @NonNull String playlistName)
    {
        SharedPreferences preferences = context.getSharedPreferences(PLAYLIST_DB_NAME(),Context.MODE_PRIVATE);
        String getJsonString = preferences.getString(playlistName,null);
        ArrayList<Song> playlistData;
        if ((getJsonString != null) && (getJsonString.length() < 2)){
            playlistData = new ArrayList<>();
            return playlistData;
        } else {
            Type getPlaylistType = new TypeToken<ArrayList<Song>>() {}.getType();
            playlistData = new Gson().fromJson(getJsonString,getPlaylistType);
            return playlistData;
        }
    }

    /**
     * Overwrites the whole playlist with songs, with no duplicate check; apply() writes to disk
     * asynchronously.
     */
    public static void setPlaylistData(@NonNull Context context, @NonNull String playlistName, @NonNull ArrayList<Song> songs)
    {
        SharedPreferences preferences = context.getSharedPreferences(PLAYLIST_DB_NAME(),Context.MODE_PRIVATE);
        String json = new Gson().toJson(songs);
        preferences.edit().putString(playlistName,json).apply();
    }

    /** Return success statement */
    public static boolean saveSongToPlaylist(@NonNull Context context, @NonNull String playlistName, @NonNull Song song)
    {
        // Returns false only when the song is already present, and then nothing is written.
        // Example: with stored [a, b], song b gives false, while song c stores [a, b, c] and gives
        // true.
        boolean success = true;
        SharedPreferences preferences = context.getSharedPreferences(PLAYLIST_DB_NAME(),Context.MODE_PRIVATE);
        String getPlaylistString = preferences.getString(playlistName,null);
        Type getPlaylistType = getType();
        ArrayList<Song> playlistSongs = new ArrayList<>();
        // A missing key or a string shorter than two characters starts from an empty list, since a
        // JSON array needs at least "[]".
        if ((getPlaylistString != null) && (getPlaylistString.length() >= 2)){
            playlistSongs = new Gson().fromJson(getPlaylistString,getPlaylistType);
        }
        //Check if song already exist in playlist
        boolean isAlreadyExist = false;
        for (Song s : playlistSongs) {
            // Duplicates are found with SingletonClass's equals, not with Song.equals.
            if (SingletonClass.getInstance().equals(song, s)) {
                isAlreadyExist = true;
                break;
            }
        }
        if (!isAlreadyExist){
            playlistSongs.add(song);
            preferences.edit().putString(playlistName,new Gson().toJson(playlistSongs)).apply();
        } else {
            success = false;
        }
        return success;
    }

    private static Type getType(){
        return new TypeToken<ArrayList<Song>>(){}.getType();
    }

    /** return true if success */
    public static boolean savePlaylistInPlaylist(@NonNull Context context, @NonNull String playlistNameFrom, @NonNull String playlistNameTo)
    {
        // True when the source held at least one song, even if every song was already in the
        // target and nothing was added.
        boolean success = false;
        SharedPreferences preferences = context.getSharedPreferences(PLAYLIST_DB_NAME(),Context.MODE_PRIVATE);
        String jsonPlaylistData = preferences.getString(playlistNameFrom,null);
        ArrayList<Song> playingData = new ArrayList<>();
        if ((jsonPlaylistData != null) && (jsonPlaylistData.length() >= 2)){
            Type getPlaylistType = getType();
            playingData = new Gson().fromJson(jsonPlaylistData,getPlaylistType);
            if (playingData != null && !playingData.isEmpty()){
                for (Song song : playingData){
                    // Each song triggers a full read, parse and rewrite of the target, so the cost
                    // grows with both list sizes.
                    saveSongToPlaylist(context,playlistNameTo,song);
                }
                success = true;
            }
        }
        return success;
    }

    /**
     * If oldPlaylistName has no data, putString receives null, which SharedPreferences treats as
     * removing newPlaylistName.
     */
    public static void renamePlaylist(@NonNull Context context, @NonNull String oldPlaylistName, @NonNull String newPlaylistName)
    {
        SharedPreferences preferences = context.getSharedPreferences(PLAYLIST_DB_NAME(),Context.MODE_PRIVATE);
        // One edit: its remove is applied before its put, so the data moves to the new name and is
        // kept when the name stays the same.
        preferences.edit().remove(oldPlaylistName).putString(newPlaylistName,preferences.getString(oldPlaylistName,null)).apply();
    }

    /**
     * Appends songs one at a time through saveSongToPlaylist and silently skips duplicates; an
     * empty list changes nothing.
     */
    public static void saveSongsToPlaylist(@NonNull Context context, @NonNull String playlistName, @NonNull ArrayList<Song> songs)
    {
        SharedPreferences preferences = context.getSharedPreferences(PLAYLIST_DB_NAME(),Context.MODE_PRIVATE);
        if (!songs.isEmpty()){
            for (Song song : songs){
                saveSongToPlaylist(context, playlistName, song);
            }
        }
    }


    /**
     * Returns at once; the deletions run later on background tasks, and the passed name list is
     * consumed until it is empty.
     */
    public static void delSongFromAllPlaylists(@NonNull Context context, @NonNull ArrayList<String> uniquePlaylistNames, final @NonNull Song song)
    {
        // With no playlists there is nothing to clean, and the recursion reads get(0).
        if (!uniquePlaylistNames.isEmpty())
            delSongFromPlaylistRecursion(context,uniquePlaylistNames,song);
    }

    /**
     * Handles the head of playlistNames in the background, then onPostExecute drops it and starts
     * a new task for the rest. Example: [A, B] cleans A, shrinks to [B], cleans B, shrinks to []
     * and stops.
     */
    private static void delSongFromPlaylistRecursion(
            final Context context,
            final ArrayList<String> playlistNames,
            final Song song)
    {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                SharedPreferences preferences = context.getSharedPreferences(PLAYLIST_DB_NAME(),Context.MODE_PRIVATE);
                // delSongFromAllPlaylists and the recursion below never pass an empty list.
                String json = preferences.getString(playlistNames.get(0),null);
                ArrayList<Song> songs = new Gson().fromJson(json,getType());
                // Playlists that are missing or empty are left untouched and not rewritten.
                if (songs != null && !songs.isEmpty()){
                    // Only the first match is removed; a negative index means the song is absent,
                    // and the list is written back unchanged.
                    int index = SingletonClass.getInstance().containAt(songs, song);
                    if (index >= 0){
                        songs.remove(index);
                    }
                    preferences.edit().putString(playlistNames.get(0),new Gson().toJson(songs)).apply();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Removing the head here, after the background work, keeps get(0) pointing at the
                // playlist just processed while that work runs.
                playlistNames.remove(0);
                if(!playlistNames.isEmpty()){
                    delSongFromPlaylistRecursion(context,playlistNames,song);
                }
            }
        }.execute();
    }
}
