package com.calvevel.imusic_streamer.Model.Events;

/**
 * How much of a stream has loaded, in percent, while it is not yet prepared.
 */
public class BufferingProgress {
    int progress;

    public BufferingProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
