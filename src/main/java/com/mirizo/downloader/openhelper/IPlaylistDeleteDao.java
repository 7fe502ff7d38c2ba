/*
 * Declares a record of deleted playlists, keyed by playlist id and origin id, which can be listed
 * as pending and cleared.
 */
package com.mirizo.downloader.openhelper;

import java.util.List;

public interface IPlaylistDeleteDao {
    void addDeletedPlaylist(int playlistId, String originId);
    
    void removeDeletedByPlaylistId(String originId, int playlistId);

    void removeDeletedByOrigin(String originId, int playlistId);
    
    List getPendingDeletes();
    
    void clearDeletedItems();

    void clearDeletedPlaylists();
}
