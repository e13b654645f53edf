/*
 * Keeps one shared in-memory copy of the playing queue, the playing index, favorites, online
 * songs, playlist names and the open playlist's songs, and writes many edits through
 * SettingDBManager or PlaylistDBManager. Getters hand out the live lists, not copies, so edits
 * made through them skip storage. Duplicate checks use containAt's field-by-field match, while
 * several removals use ArrayList.remove(Object), which goes by Song.equals. Removing or moving a
 * queue item before the current index also shifts current, so it keeps naming the same song.
 */
package com.calvevel.imusic_streamer.Utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.calvevel.imusic_streamer.Managers.PlaylistDBManager;
import com.calvevel.imusic_streamer.Managers.SettingDBManager;
import com.calvevel.imusic_streamer.Model.Playlist;
import com.calvevel.imusic_streamer.Model.Song;
import com.calvevel.imusic_streamer.MusicService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Process-wide store of the queue, favorites, playlists and current index. No method is
 * synchronized, so these lists and the index are only edited on the main thread.
 */
public class SingletonClass {
    private ArrayList<Playlist> playListNames=new ArrayList<>();
    /**
     * The Playlist whose name is the storage key in removeSongFromCurrentPlaylist;
     * currentSelectedPlayList, differing only in the case of one letter, holds that playlist's
     * songs.
     */
    private Playlist currentSelectedPlaylist;
    /**
     * Index into playingQueue of the current song; starts at 0, and setCurrent neither
     * range-checks nor saves it.
     */
    private int current=0;
    /**
     * online_songs, playingQueue and favoriteSongs are never reassigned, only cleared and
     * refilled, so a reference obtained from a getter keeps seeing later changes.
     */
    private ArrayList<Song> online_songs=new ArrayList<>();
    private ArrayList<Song>playingQueue=new ArrayList<>();
    private ArrayList<Song>favoriteSongs=new ArrayList<>();
    private ArrayList<Song>currentSelectedPlayList=new ArrayList<>();

    public Playlist getCurrentSelectedPlaylist() {
        return currentSelectedPlaylist;
    }

    public void setCurrentSelectedPlaylist(Playlist currentSelectedPlaylist) {
        this.currentSelectedPlaylist = currentSelectedPlaylist;
    }

    public ArrayList<Song> getCurrentSelectedPlayList() {
        if(currentSelectedPlayList==null){
            currentSelectedPlayList=new ArrayList<>();
        }
        return currentSelectedPlayList;
    }

    public void setCurrentSelectedPlayList(ArrayList<Song> currentSelectedPlayList) {
        this.currentSelectedPlayList = currentSelectedPlayList;
    }


    /**
     * currentSelectedPlaylist must be set first, since its name is the key the whole list is saved
     * under; the save runs even when no song was equal to song.
     */
    public void removeSongFromCurrentPlaylist(Context context,Song song){
        currentSelectedPlayList.remove(song);
        PlaylistDBManager.setPlaylistData(context,currentSelectedPlaylist.getName(),currentSelectedPlayList);
    }




    /**
     * Moves one queue item without saving the queue or index. Example: [A,B,C,D] with current 2,
     * from 1, to 3: removing B gives [A,C,D], to equals the new size so B is appended to give
     * [A,C,D,B], and updateCurrent drops current to 1, where C now sits.
     */
    public void updatePlayingQueue(int from, int to)
    {
        Song item = playingQueue.get(from);
        playingQueue.remove(item);
        if (to == playingQueue.size())
            playingQueue.add(item);
        else
            playingQueue.add(to,item);

        updateCurrent(from,to);

    }

    /**
     * Removes by Song.equals rather than containAt, and saves the list even when nothing was
     * removed.
     */
    public void removeFromFavorite(Context context, Song song){
        favoriteSongs.remove(song);
        SettingDBManager.saveFavoriteList(context,favoriteSongs);
    }

    /**
     * getFavoriteSongs may first reload favorites from storage when the list is empty, so the
     * duplicate test also sees stored songs; a match returns false without saving.
     */
    public boolean addToFavorite(Context context, Song song){
        boolean isAdded=true;
        int pos=containAt(getFavoriteSongs(context),song);
        if(pos>=0){
            isAdded=false;
        }else {
            favoriteSongs.add(song);
            SettingDBManager.saveFavoriteList(context,favoriteSongs);
        }
        return isAdded;
    }

    /**
     * Returns the first index whose song matches on name, online flag, image URL, artist, duration
     * and stream URL, or -1 for no match or an empty list; a null field on a list item throws
     * NullPointerException.
     */
    public int containAt(ArrayList<Song>songs,Song song){
        for (int i = 0; i <songs.size() ; i++) {
            if(songs.get(i).getName().equals(song.getName())&&
                    songs.get(i).isOnline()==song.isOnline()&&
                    songs.get(i).getImage_url().equals(song.getImage_url())
                    &&songs.get(i).getArtist().equals(song.getArtist())
                    &&songs.get(i).getDuration().equals(song.getDuration())
                    &&songs.get(i).getStream_url().equals(song.getStream_url())){
                return i;
            }
        }
        return -1;
    }
    /**
     * Same six-field test as containAt; with two Song parameters it does not override
     * Object.equals, so ArrayList.remove and contains do not use it.
     */
    public boolean equals(Song songA,Song songB){
        if(songB.getName().equals(songA.getName())&&
                        songB.isOnline()==songA.isOnline()&&
                songB.getImage_url().equals(songA.getImage_url())
                        &&songB.getArtist().equals(songA.getArtist())&&
                songB.getDuration().equals(songA.getDuration())&&
                songB.getStream_url().equals(songA.getStream_url())){
            return true;

        }else {
            return false;
        }
    }

    /**
     * Loads names from storage only when the field is null, then sorts the list in place, ignoring
     * case, on every call, so lists already handed out are reordered too.
     */
    public ArrayList<Playlist> getPlayListNames(Context context) {
        if(playListNames==null){
            playListNames=SettingDBManager.getPlaylistsNames(context);
        }
        Collections.sort(playListNames, new Comparator<Playlist>() {
            @Override
            public int compare(Playlist o1, Playlist o2) {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        });
        return playListNames;
    }

    /**
     * Adds without a duplicate check and saves only the names; no songs are written for the new
     * playlist here.
     */
    public void addPlayList(@NonNull Context context,@NonNull Playlist playlist) {
        this.playListNames.add(playlist);
        Collections.sort(playListNames, new Comparator<Playlist>() {
            @Override
            public int compare(Playlist s, Playlist t1) {
                return s.getName().compareToIgnoreCase(t1.getName());
            }
        });
        SettingDBManager.savePlaylistsNames(context,playListNames);
    }

    /**
     * Removal goes by Playlist.equals, so playlistNew is added even if playlistOld was not found.
     * Names are saved before PlaylistDBManager moves the stored songs to the new name.
     */
    public void renamePlaylist(@NonNull Context context,@NonNull Playlist playlistOld, @NonNull Playlist playlistNew) {
        this.playListNames.remove(playlistOld);
        this.playListNames.add(playlistNew);
        Collections.sort(playListNames, new Comparator<Playlist>() {
            @Override
            public int compare(Playlist s, Playlist t1) {
                return s.getName().compareToIgnoreCase(t1.getName());
            }
        });
        SettingDBManager.savePlaylistsNames(context,playListNames);
        PlaylistDBManager.renamePlaylist(context,playlistOld.getName(),playlistNew.getName());
    }

    public void deletePlaylist(Context context,Playlist playlist){
        this.playListNames.remove(playlist);
        Collections.sort(playListNames, new Comparator<Playlist>() {
            @Override
            public int compare(Playlist s, Playlist t1) {
                return s.getName().compareToIgnoreCase(t1.getName());
            }
        });
        PlaylistDBManager.removePlaylist(context,playlist.getName());
        SettingDBManager.savePlaylistsNames(context,playListNames);
    }

    /**
     * Keeps the caller's list itself, not a copy, and sorts it in place.
     */
    public void setPlayListNames(ArrayList<Playlist> playListNames) {
        this.playListNames = playListNames;
        Collections.sort(playListNames, new Comparator<Playlist>() {
            @Override
            public int compare(Playlist s, Playlist t1) {
                return s.getName().compareToIgnoreCase(t1.getName());
            }
        });
    }


    // Keeps the current index on the same song after a queue item is moved
    private void updateCurrent(int from,int to)
    {
        // Example: current 2, moving index 4 to index 1 shifts the items at 1 to 3 one place
        // right, so current becomes 3; when from equals current, current follows the moved song to
        // to.
        if (from == current)
            current = to;
        else if (from < current && to >= current)
            current--;
        else if (from > current && to <= current)
            current++;
    }


    public ArrayList<Song> getFavoriteSongs(Context context) {
        // An empty favorites list is re-read from storage on every call, into the same list so that
        // the lists already handed out, such as the Favorites tab's, stay valid.
        if(favoriteSongs==null||favoriteSongs.isEmpty()){
            setFavoriteSongs(null,SettingDBManager.getFavoriteList(context));
        }
        return favoriteSongs;
    }
    public void setFavoriteSongs(Context context,ArrayList<Song> favoriteSongs) {
        this.favoriteSongs.clear();
        this.favoriteSongs .addAll( favoriteSongs);
        // getFavoriteSongs passes null here, so favorites just read from storage are copied in
        // without being written back.
        if(context!=null){
            SettingDBManager.saveFavoriteList(context,favoriteSongs);
        }
    }

    public ArrayList<Song> getOnline_songs() {
        return online_songs;
    }

    public void clearOnline_Songs() {
        this.online_songs.clear();
    }


    public void setOnline_songs(ArrayList<Song> online_songs) {
        this.online_songs.clear();
        this.online_songs.addAll(online_songs);
    }
    public void setOnline_songs_song(Song online_songs) {
        this.online_songs.add(online_songs);
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    private static SingletonClass instance = new SingletonClass();

    public static SingletonClass getInstance() {
        if (instance == null)
            instance = new SingletonClass();
        return instance;
    }
    /**
     * Returns false only when song is already the current item, and true otherwise, even when it
     * already sits at current+1 and nothing changes. What gets stored is the song argument, so a
     * matching but distinct queue object is replaced. If absent, it is appended when current is at
     * or past the last index or the queue is empty, else inserted at current+1.
     */
    public  boolean addNextToCurrentInPLayingQueue(Context context,Song song){
        boolean isAdded=true;
        int posOfSongIfExist=containAt(playingQueue,song);
        if(posOfSongIfExist<0){
            if((playingQueue.size()-1)<=current){
                playingQueue.add(song);
            }else {
                playingQueue.add(current+1,song);
            }
            SettingDBManager.savePlayingQueue(context,playingQueue);
        }else if(posOfSongIfExist==current){
            isAdded=false;
        }else if(posOfSongIfExist<current){
            playingQueue.remove(posOfSongIfExist);
            current=current-1;
            if(current>=(playingQueue.size()-1)){
                playingQueue.add(song);
            }else {
                playingQueue.add(current+1,song);
            }
            SettingDBManager.savePlayingQueue(context,playingQueue);
            SettingDBManager.saveCurrentPlayingItemNo(context,current);
        }else if((posOfSongIfExist-1)!=current){
            playingQueue.remove(posOfSongIfExist);
            playingQueue.add(current+1,song);
            SettingDBManager.savePlayingQueue(context,playingQueue);
        }

        return isAdded;
    }

    public boolean addToPlayingQueue(Context context, Song song) {
        boolean isAdded=true;
        int pos=containAt(playingQueue,song);
        if(pos>=0){
            isAdded=false;
        }else {
            playingQueue.add(song);
            SettingDBManager.savePlayingQueue(context,playingQueue);
        }
        return isAdded;
    }

    public ArrayList<Song> getPlayingQueue() {
        return playingQueue;
    }

    /**
     * songs must be a different list from playingQueue, since clear runs before addAll copies from
     * it; current is left as it was.
     */
    public void setPlayingQueue(Context context,ArrayList<Song> songs) {
        this.playingQueue .clear();
        this.playingQueue .addAll(songs);
        SettingDBManager.savePlayingQueue(context,this.playingQueue);
    }
    /**
     * The queue, favorites and playlist names are edited in onPreExecute, on the main thread, as
     * everywhere else; the AsyncTask thread only starts the playlists' clean-up. The queue, the
     * playing index and favorites are saved in onPostExecute, on the main thread.
     */
    public void removeSongFromAll(@NonNull final Context context, @NonNull final Song song){
        new AsyncTask<Void, Void, Void>(){
            // Names of all playlists, copied in onPreExecute so doInBackground never iterates
            // playListNames off the main thread; AsyncTask finishes onPreExecute before
            // doInBackground starts.
            ArrayList<String>strings=new ArrayList<>();

            @Override
            protected void onPreExecute() {
                int pos=containAt(playingQueue,song);

                if(pos>=0){
                    // current is left unchanged, so the following song now sits at that index, and
                    // MusicService plays that index (the first song when the last one was removed).
                    if(pos==current){
                        playingQueue.remove(pos);
                        Intent i=new Intent(context, MusicService.class);
                        i.setAction(Constants.ACTION_PLAY);
                        i.putExtra(Constants.KEY_POS,current);
                        context.startService(i);
                    }else if(pos<current){
                        playingQueue.remove(pos);
                        current=current-1;
                    }else {
                        playingQueue.remove(pos);
                    }
                }
                // Favorites are matched with containAt and removed by index; the in-memory
                // currentSelectedPlayList is not edited here, only the stored playlists.
                pos=containAt(favoriteSongs,song);
                if(pos>=0){
                    favoriteSongs.remove(pos);
                }
                for (Playlist pl:
                        playListNames) {
                    strings.add(pl.getName());
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                PlaylistDBManager.delSongFromAllPlaylists(context,strings,song);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                SettingDBManager.savePlayingQueue(context,playingQueue);
                SettingDBManager.saveCurrentPlayingItemNo(context,current);
                SettingDBManager.saveFavoriteList(context,favoriteSongs);
            }
        }.execute();
    }

    /**
     * current is lowered only for a containAt match before it. When the current song is removed,
     * current is unchanged, so it names the following song, or equals the new size if it was last,
     * and no playback is started, unlike removeSongFromAll.
     */
    public void removeFromPlayingQueue(@NonNull Context context,@NonNull Song song){
        if(playingQueue!=null&&!playingQueue.isEmpty()){
            int pos=containAt(playingQueue,song);
            if(pos>=0&&pos<current){
                current=current-1;
            }
            playingQueue.remove(song);
            SettingDBManager.savePlayingQueue(context,playingQueue);
            SettingDBManager.saveCurrentPlayingItemNo(context,current);

        }

    }
}
