// Stands in for com.arialyy.aria.core.download.DownloadEntity (Aria download manager, modified build): a download
// with the yt-dlp fields the modified build added (media type, video id, format, video/audio paths, convert progress).
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.inf.AbsNormalEntity;

public class DownloadEntity extends AbsNormalEntity {
    String downloadPath;
    String disposition;
    String mediaType;
    String videoId;
    String thumbnail;
    long mediaLength;
    String formatId;
    String videoPath;
    String audioPath;
    int convertPro;
    int convertType;

    public DownloadEntity() {
    }

    @Override
    public String getKey() { return getUrl(); }

    public String getDisposition() { return disposition; }
    public String getMediaType() { return mediaType; }
    public String getVideoId() { return videoId; }
    public String getThumbnail() { return thumbnail; }
    public long getMediaLength() { return mediaLength; }
    public String getVideoPath() { return videoPath; }
    public String getAudioPath() { return audioPath; }
    public int getConvertPro() { return convertPro; }
    public int getConvertType() { return convertType; }

    /** True when yt-dlp fetches this task (setYoutubeDlInfo), false for a plain HTTP file. */
    boolean isYoutubeDl() {
        return formatId != null || mediaType != null;
    }
}
