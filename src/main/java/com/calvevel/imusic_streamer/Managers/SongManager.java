/*
 * Holds the app-wide list of device songs in a single eager instance and fills it from the
 * MediaStore. getAllDeviceSongs queries external audio on the calling thread and turns each row
 * into a Song. It sorts the songs with MyComparator, copies them into the shared list, then starts
 * MusicService with ACTION_NOTIFY_ALL_DATA. The list object itself is never replaced, so
 * references obtained from getSongs see every refresh.
 */
package com.calvevel.imusic_streamer.Managers;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.calvevel.imusic_streamer.Model.Song;
import com.calvevel.imusic_streamer.MusicService;
import com.calvevel.imusic_streamer.Utils.Constants;
import com.calvevel.imusic_streamer.Utils.MyComparator;

import java.util.ArrayList;
import java.util.Collections;

public class SongManager
{
    private static SongManager instance = new SongManager();
    private ArrayList<Song> songs = new ArrayList<>();

    public static SongManager getInstance(){
        return instance;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers alter the shared state.
     */
    public ArrayList<Song> getSongs() {
        return songs;
    }

    /**
     * Clears and refills the same list so existing references stay valid; it must not be passed
     * the list from getSongs, because clear() would empty that list before it is copied.
     */
    public void setSongs(ArrayList<Song> songs) {
        this.songs.clear();
        this.songs.addAll(songs);
    }

    public void getAllDeviceSongs(Activity activity){
        ContentResolver musicResolver = activity.getContentResolver();
        Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor musicCursor = musicResolver.query(musicUri, null, null, null, null);
        // With no cursor or no rows, the stored list is left as it was.
        if(musicCursor!=null && musicCursor.moveToFirst())
        {
            ArrayList<Song> songs = new ArrayList<>();
            //get columns
            int titleColumn = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.Media.TITLE);
            int idColumn = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.Media._ID);
            int alIdColmn = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.Media.ALBUM_ID);
            int artistColumn = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.Media.ARTIST);
            int durationColumn = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.Media.DURATION);
            int pathColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);

            //add songs to list

            do {
                String thisName = musicCursor.getString(titleColumn);
                String thisArtist = musicCursor.getString(artistColumn);
                String duration = musicCursor.getString(durationColumn);
                // The MediaStore row id, as a string, is what goes into the Song's path argument.
                String path = String.valueOf(musicCursor.getLong(idColumn));
                String alID = String.valueOf(musicCursor.getLong(alIdColmn));
                // A missing duration becomes "0" instead of null.
                if (duration == null){
                  duration = "0";
                }
                Song song = new Song(thisName,thisArtist,duration,path,alID,false);

                songs.add(song);
            }
            while (musicCursor.moveToNext());

            //sort first
            Collections.sort(songs,new MyComparator());
            setSongs(songs);
        }
        if(musicCursor != null){
            musicCursor.close();
        }

        //update notification
        Intent notifyMe = new Intent(activity,MusicService.class);
        notifyMe.setAction(Constants.ACTION_NOTIFY_ALL_DATA);
        // The service is started even when no songs were found.
        activity.startService(notifyMe);
    }
}
