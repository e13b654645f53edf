package com.calvevel.imusic_streamer.Interfaces;

/**
 * Passes only whether the size changed, not the new size.
 */
public interface OnSizeChangedCallBack{
    void onSizeChangedListener(boolean isChanged);
}
