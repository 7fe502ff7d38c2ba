// Stands in for com.arialyy.aria.core.download.DownloadTarget (Aria download manager, modified build): one task,
// found by its URL (the key) in Aria's database or new.
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.inf.IEntity;
import com.arialyy.aria.orm.DbEntity;

import java.io.File;

public class DownloadTarget {
    private final DownloadEntity entity;

    DownloadTarget(String url) {
        DownloadEntity found = DownloadTaskQueue.INSTANCE.find(url);
        if (found == null) found = DbEntity.findFirst(DownloadEntity.class, "url=?", url);
        if (found == null) {
            found = new DownloadEntity();
            found.setUrl(url);
        }
        entity = found;
    }

    /** Marks the task as a yt-dlp task (the modified build): the URL is a page that yt-dlp reads. */
    public DownloadTarget setYoutubeDlInfo(String thumbnail, String mediaType, long mediaLength, String formatId,
                                           String videoId) {
        entity.thumbnail = thumbnail;
        entity.mediaType = mediaType;
        entity.mediaLength = mediaLength;
        entity.formatId = formatId;
        entity.videoId = videoId;
        mediaPath();
        return this;
    }

    public DownloadTarget setFilePath(String filePath) {
        entity.downloadPath = filePath;
        entity.setFileName(new File(filePath).getName());
        mediaPath();
        return this;
    }

    public DownloadTarget setExtendField(String str) {
        entity.setStr(str);
        return this;
    }

    /** A yt-dlp task saves its music to audioPath and its video to videoPath: the file path. */
    private void mediaPath() {
        if ("music".equals(entity.mediaType)) entity.audioPath = entity.downloadPath;
        else if (entity.isYoutubeDl()) entity.videoPath = entity.downloadPath;
    }

    public DownloadEntity getDownloadEntity() {
        return entity;
    }

    /** Records the task without starting it. */
    public void add() {
        if (entity.getState() != IEntity.STATE_RUNNING) entity.setState(IEntity.STATE_WAIT);
        entity.save();
    }

    public void start() {
        entity.save();
        DownloadTaskQueue.INSTANCE.start(entity);
    }

    public void resume() {
        start();
    }

    public void reTry() {
        start();
    }

    /** Stops the task; the file downloaded so far stays for a resume. */
    public void stop() {
        DownloadTaskQueue.INSTANCE.stop(entity.getKey());
    }

    /** Stops the task and removes its record, and its file when removeFile is set. */
    public void cancel(boolean removeFile) {
        DownloadTaskQueue.INSTANCE.cancel(entity, removeFile);
    }
}
