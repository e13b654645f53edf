/*
 * Orders songs by their names' natural compareTo order; a null name on the first song throws
 * NullPointerException.
 */
package com.calvevel.imusic_streamer.Utils;

import com.calvevel.imusic_streamer.Model.Song;

import java.util.Comparator;

public class MyComparator implements Comparator<Song> {
    @Override
    public int compare(Song songs, Song t1) {
        return songs.getName().compareTo(t1.getName());
    }
}
