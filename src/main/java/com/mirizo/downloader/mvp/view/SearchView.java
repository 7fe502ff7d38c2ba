package com.mirizo.downloader.mvp.view;

/**
 * What the search screen does for its controls: leave, open the typed text, clear the list of
 * searches, hide the keyboard and put the caret after the typed text.
 */
public interface SearchView {
    void backPress();

    void goWeb();

    void clearSearchList();

    void onKeyboardHide();

    void textToTextView();
}
