/*
 * Callbacks a fragment uses to hand back-button and drawer-button presses to its activity.
 */
package com.calvevel.imusic_streamer.Interfaces;

public interface FragmentToActivityCall{
    void onFragmentBackButtonPress();
    void onFragmentDrawerBtnClicked();
}
