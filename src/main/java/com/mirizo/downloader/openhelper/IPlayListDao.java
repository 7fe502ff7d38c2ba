/*
 * Declares the storage contract for playlists and their songs, including sync fields such as sync
 * time, update time, status, version and totals. Lookups come in plain forms that return
 * MusicPlayList and in Observable forms for reactive callers. Those Observables and Lists are raw
 * types, so whoever receives them must cast the elements. Playlists can be found by id, name,
 * origin id, token or caller.
 */
package com.mirizo.downloader.openhelper;

import com.mirizo.downloader.domain.MusicPlayList;
import com.yausername.youtubedl_android.mapper.PlayList;

import io.reactivex.Observable;

import java.util.List;

public interface IPlayListDao {
    Observable observeAllPlaylists();

    MusicPlayList getCurrentPlaylist();

    Observable observeSongsByOriginId(String originId);

    boolean deleteSong(int id);

    Observable findItemIdByPlaylistAndOriginId(int playlistId, String originId);

    void insertPlaylistItem(int pid, String oid, String title, String author, int type);

    void updateSongIndex(int id, int position);

    void updateSongStatus(int id, int status);

    boolean insertSong(String originId, String title, String artist, String album, String url, String cover, String duration, String tags, String ext, int playlistId);

    boolean updateSong(String originId, String title, String artist, String album, String url, String cover, String duration, String tags, String ext, int playId);

    boolean replaceSong(String originId, String title, String artist, String album, String url, String cover, String duration, String tags, String ext, int playId);

    /**
     * Returns a boxed Integer, which, unlike an int, may be null.
     */
    Integer insertSongWithSync(String originId, String title, String artist, String album, String url, int position, long syncTime, long updatedAt, int status, int version);

    Integer insertPlaylist(String name, String originId, String token, String caller, String cover, int type);

    boolean deletePlaylistById(int id);

    boolean deletePlaylistByOrigin(String originId);

    List getPlaylistsByToken(String token);

    List getPlaylistsByCaller(String caller);

    MusicPlayList getPlaylistById(int id);

    /**
     * Takes both originId and caller. getPlaylistByOrigin takes the same pair, and
     * isPlaylistNameTaken takes a name plus caller.
     */
    Integer getPlaylistIdByOrigin(String originId, String caller);

    boolean updatePlaylistSync(int id, long syncTime, long updatedAt, int status, int version);

    /**
     * The return type is Boolean, not boolean. Unboxing a null result into a primitive throws a
     * NullPointerException.
     */
    Boolean isPlaylistSynced(int id);

    boolean updatePlaylistSyncFull(int id, long syncTime, long updatedAt, int status, int version, int total, int remoteCount);

    void renamePlaylist(int id, String name);

    boolean updateItemPosition(String originId, int playlistId, int position);

    MusicPlayList getPlaylistByName(String name);

    MusicPlayList getPlaylistByOrigin(String originId, String caller);

    Observable observePlaylistByName(String name);

    void updatePlaylistOrigin(String id, String originId);

    Observable observePlaylists();

    void updateSongTitle(int id, String title);

    boolean updateSongDetail(String originId, String title, String artist, String album, String url, String cover, String duration, String tags, String ext, int position, int status);

    Observable observePlaylistsByCaller(String caller);

    MusicPlayList getOrCreatePlaylist(String playlistName, String originId, String caller, String strToken, String cover, String coverValue, int type);

    /**
     * Returns the youtubedl_android PlayList type for a URL, unlike the other lookups, which
     * return MusicPlayList.
     */
    PlayList getYoutubePlaylist(String url);

    boolean isPlaylistNameTaken(String name, String caller);
}
