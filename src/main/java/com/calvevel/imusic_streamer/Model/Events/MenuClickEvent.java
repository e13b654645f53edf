/*
 * Mutable holder carrying one Enums.MenuID; nothing checks it, so the id may be null.
 */
package com.calvevel.imusic_streamer.Model.Events;

import com.calvevel.imusic_streamer.Model.Enums;

public class MenuClickEvent {
    Enums.MenuID id;

    public MenuClickEvent(Enums.MenuID id) {
        this.id = id;
    }

    public Enums.MenuID getId() {
        return id;
    }

    public void setId(Enums.MenuID id) {
        this.id = id;
    }
}
