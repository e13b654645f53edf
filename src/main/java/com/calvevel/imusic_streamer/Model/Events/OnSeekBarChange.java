/*
 * Mutable holder for one int seek value, which the constructor always overwrites from 0.
 */
package com.calvevel.imusic_streamer.Model.Events;

public class OnSeekBarChange {

    int seek = 0;

    public OnSeekBarChange(int seek) {
        this.seek = seek;
    }

    public int getSeek() {
        return seek;
    }

    public void setSeek(int seek) {
        this.seek = seek;
    }
}
