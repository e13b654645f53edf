/*
 * Callbacks for search text changes, search end and search submit, plus a nested check for whether
 * the search field holds text.
 */
package com.calvevel.imusic_streamer.Interfaces;

public interface SearchTextListeners
{
    interface CheckSearchContainTextCallBack{
        boolean checkDoSearchEditTextContainText();
    }
    void onTextChangedListener(String searchedText);
    void onSearchEnd();
    void onSearchButtonPressListener(String searchedText);
}
