/*
 * Hands out fixed one-character strings through stateless static methods, one per button or menu
 * name, and loads the typeface kept in the buttons.ttf asset. Nothing is cached or shared, so the
 * methods can be called in any order, and each string method returns the same interned literal
 * every time.
 */
package com.calvevel.imusic_streamer.Utils;

import android.content.Context;
import android.graphics.Typeface;

public class ButtonImages {

    public static String PLAY() {
        return "N";
    }

    public static String PAUSE() {
        return "O";
    }

    public static String NEXT() {
        return "Q";
    }

    public static String PREVIOUS() {
        return "R";
    }

    /**
     * Case matters: HEART returns lowercase "c" while ONLINE returns uppercase "C", so these
     * strings must be passed on unchanged, never upper- or lower-cased.
     */
    public static String HEART() {
        return "c";
    }

    public static String SEARCH() {
        return "V";
    }

    public static String FOREWORD() {
        return "S";
    }

    public static String REVERSE() {
        return "T";
    }

    public static String REPEAT_ONE() {
        return "D";
    }

    public static String REPEAT_ALL() {
        return "U";

    }

    public static String REPEAT_OFF() {
        return "7";
    }

    public static String NOW_PLAYING() {
        return "0";
    }

    public static String ONLINE() {
        return "C";
    }

    public static String HOME() {
        return "5";
    }

    public static String MUSIC_ICON() {
        return "6";
    }

    public static String SETTINGS_1() {
        return "W";
    }

    /**
     * SETTINGS_1 is spelt with an S while SETTING_2 and SETTING_3 are not; callers must use these
     * exact names.
     */
    public static String SETTING_2() {
        return "X";
    }

    public static String SETTING_3() {
        return "Y";
    }

    public static String ADD_PLAYLIST() {
        return "=";
    }

    public static String PLAYING_QUE() {
        return "{";
    }

    public static String PLAYLISTS() {
        return "|";
    }

    public static String SHUFFLE() {
        return "m";
    }

    public static String NAVIGATION_DRAWER() {
        return "s";
    }

    public static String ABOUT() {
        return "i";
    }

    public static String BACK_BTN() {
        return "<";
    }

    public static String CROSS_BTN() {
        return "~";
    }

    /**
     * Builds a new Typeface from the asset on every call and throws a RuntimeException if
     * buttons.ttf cannot be loaded.
     */
    public static Typeface getButtonsTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "buttons.ttf");
    }
}
