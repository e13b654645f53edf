package com.calvevel.imusic_streamer.Interfaces;

/**
 * Passes only whether the height grew, not the new size.
 */
public interface OnSizeChangedCallBack{
    void onSizeChangedListener(boolean isHeightIncreased);
}
