/*
 * Callbacks for the actions of an item menu: adding to a playlist or library, downloading, liking
 * and several playback choices.
 */
package com.mirizo.downloader.ui.view;

public interface ActionMenuListener {
    void onAddToPlaylist();

    void onDownload();

    void onLike();

    void onUnlike();

    void onWatchVideo();

    void onPlayPage();

    void onAddToLibrary();

    void onPlayNext();

    void onPlayPlaylist();
}
