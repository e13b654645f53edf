package com.calvevel.imusic_streamer.Model;

/**
 * A playlist's name and the time it was created or renamed; its songs are kept by
 * PlaylistDBManager under the name.
 */
public class Playlist {
    private String name;
    private String timeStamp;

    public Playlist() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
