package com.calvevel.imusic_streamer.Model;

/**
 * One song, from the device or online. Gson stores it under these field names. For a device song
 * stream_url holds its MediaStore _ID and image_url its album id; for an online song they are the
 * stream and artwork URLs. duration is in milliseconds, as a decimal string.
 */
public class Song {
    private String name;
    private String artist;
    private String duration;
    private String stream_url;
    private String image_url;
    private boolean online;

    public Song(String name, String artist, String duration, String stream_url, String image_url, boolean online) {
        this.name = name;
        this.artist = artist;
        this.duration = duration;
        this.stream_url = stream_url;
        this.image_url = image_url;
        this.online = online;
    }

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }

    public String getDuration() {
        return duration;
    }

    public String getStream_url() {
        return stream_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public boolean isOnline() {
        return online;
    }
}
