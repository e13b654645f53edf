/*
 * Callback that receives the Playlist the user selected.
 */
package com.calvevel.imusic_streamer.Interfaces;

import com.calvevel.imusic_streamer.Model.Playlist;

public interface PlaylistClickCallBack
{
    void onPlaylistClick(Playlist playlist);
}
