/*
 * Holds the app's fixed choice sets as nested enums: menu targets, player button actions, storage
 * update kinds, notification targets, back-press steps, play button states and dialog sources.
 * MenuID values travel in MenuClickEvent and PlayPauseBtnStatus values in UpdatePlayPauseBtn.
 */
package com.calvevel.imusic_streamer.Model;

import java.io.Serializable;

public class Enums {

    /*Menu Ids*/
    public enum MenuID implements Serializable {HOME, PLAYER, PLAYING_QUE, ABOUT, SUGGESTION, FAVORITE, PLAYLISTS, ONLINE, TYPE_MENU}

    public enum ButtonClickAction implements Serializable {PLAY_PAUSE, NEXT, PREV, REPEAT, SHUFFLE}

    public enum UpdateDB implements Serializable {FAVORITE, PLAYLIST_NAMES, PLAYLIST, REMOVE_FROM_FAV, ADD_TO_PLAYING_QUEUE,DELETE_SONG,SET_AS_RINGTONE,SET_AS_NOTIFICATION,DELETE_PLAYLIST,REMOVE_FORM_PLAYING_QUE}

    public enum Notifier implements Serializable {FAVORITE_FRAGMENT, PLAYING_QUEUE_FRAGMENT, PLAYLIST_FRAGMENT, SONG_FRAGMENT, PLAYLIST_DATA_FRAGMENT}

    public enum BackPressEvents implements Serializable {DRAWER_CLOSE, CLEAR_SEARCH, MOVE_TO_FIRST_PAGER, GO_TO_BACK}

    public enum PlayPauseBtnStatus implements Serializable {IS_PLAYING, IS_PAUSE, IN_PROGRESS}

    /**
     * Serializable like the others, since every Java enum is.
     */
    public enum DialogCallType{STORAGE,ONLINE,PLAYING_QUEUE,PLAYLIST,FAVORITE}

}
