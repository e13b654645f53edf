package com.calvevel.imusic_streamer.Model;

/**
 * One drawer entry; image is the ButtonImages glyph, null for a TYPE_MENU header.
 */
public class DrawerMenu {
    private Enums.MenuID id;
    private String title;
    private String image;

    public DrawerMenu(Enums.MenuID id, String title, String image) {
        this.id = id;
        this.title = title;
        this.image = image;
    }

    public Enums.MenuID getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
