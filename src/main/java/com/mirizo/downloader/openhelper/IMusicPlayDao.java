/*
 * Declares storage operations for MusicPlay records: inserting, looking up by id or URL, updating
 * play position and status, and deleting one record or all of them.
 */
package com.mirizo.downloader.openhelper;

import com.mirizo.downloader.domain.MusicPlay;

import java.util.List;

public interface IMusicPlayDao {


    List getAll();

    Integer getIdByUrl(String url);

    /**
     * Unlike insertMusicPlayGetId, this method takes a playlist_id and returns nothing. Use the
     * other method when the new id is needed.
     */
    void insertMusicPlay(int playlist_id, String origin_id, String title, String author, String remote_url, String extra, int status, String mime_type, String local_url, boolean autoDownload, long download_at);

    int insertMusicPlayGetId(String origin_id, String title, String author, String remote_url, String extra, int status, String mime_type, String local_path, boolean autoDownload, long download_at);

    void updatePlayPosition(int id, long position);

    void deleteAll();

    void deleteById(int id);

    MusicPlay getById(int id);

    void updateStatus(int id, int status);

}
