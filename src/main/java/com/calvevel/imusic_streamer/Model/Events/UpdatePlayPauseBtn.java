/*
 * Mutable holder carrying one Enums.PlayPauseBtnStatus: IS_PLAYING, IS_PAUSE or IN_PROGRESS, or
 * null, since neither the constructor nor the setter checks it.
 */
package com.calvevel.imusic_streamer.Model.Events;

import com.calvevel.imusic_streamer.Model.Enums;

public class UpdatePlayPauseBtn {
    Enums.PlayPauseBtnStatus status;

    public UpdatePlayPauseBtn(Enums.PlayPauseBtnStatus status) {
        this.status = status;
    }

    public Enums.PlayPauseBtnStatus getStatus() {
        return status;
    }

    public void setStatus(Enums.PlayPauseBtnStatus status) {
        this.status = status;
    }
}
