package com.calvevel.imusic_streamer.Model.Events;

import com.calvevel.imusic_streamer.Model.Song;

/**
 * Posted when a song starts loading, so every screen shows it.
 */
public class UpdatePlayer {
    Song song;

    public UpdatePlayer(Song song) {
        this.song = song;
    }

    public Song getSong() {
        return song;
    }
}
