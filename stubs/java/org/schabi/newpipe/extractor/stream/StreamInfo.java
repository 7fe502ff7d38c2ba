// Stands in for org.schabi.newpipe.extractor.stream.StreamInfo (NewPipe Extractor, not on Maven Central): the info
// of one video. The page is read by the yt-dlp stand-in (-J); for a YouTube video the related videos are the
// entries of YouTube's mix of it (watch?v=<id>&list=RD<id>, read flat), less the video itself.
package org.schabi.newpipe.extractor.stream;

import com.yausername.youtubedl_android.YoutubeDL;
import com.yausername.youtubedl_android.YoutubeDLException;
import com.yausername.youtubedl_android.mapper.PlayListInfo;
import com.yausername.youtubedl_android.mapper.VideoInfo;
import com.yausername.youtubedl_android.mapper.VideoThumbnail;

import org.schabi.newpipe.extractor.Image;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StreamInfo {
    private final String id;
    private final String url;
    private final String name;
    private final String uploaderName;
    private final long duration;
    private final List<Image> thumbnails = new ArrayList<>();
    private final List<InfoItem> relatedItems = new ArrayList<>();

    private StreamInfo(VideoInfo info, String url) {
        this.id = info.id;
        this.url = info.webpageUrl != null ? info.webpageUrl : url;
        this.name = info.title;
        this.uploaderName = info.uploader;
        this.duration = info.duration;
        if (info.thumbnails != null) {
            for (VideoThumbnail t : info.thumbnails) thumbnails.add(new Image(t.url));
        } else if (info.thumbnail != null) {
            thumbnails.add(new Image(info.thumbnail));
        }
    }

    public static StreamInfo getInfo(StreamingService service, String url) throws IOException, ExtractionException {
        StreamInfo info;
        try {
            info = new StreamInfo(YoutubeDL.getInstance().getInfo(url, null), url);
        } catch (YoutubeDLException e) {
            throw new ExtractionException(e);
        }
        if (service.getServiceId() == 0 && info.id != null) info.readRelated();
        return info;
    }

    /** Fills the related list from the video's mix; a failed read leaves it empty. */
    private void readRelated() {
        String watch = "https://www.youtube.com/watch?v=";
        try {
            List<PlayListInfo> entries = YoutubeDL.getInstance().getPlayList(watch + id + "&list=RD" + id, null).entries;
            if (entries == null) return;
            for (PlayListInfo e : entries) {
                if (e.id == null || e.id.equals(id)) continue;
                List<Image> images = new ArrayList<>();
                if (e.thumbnails != null) for (VideoThumbnail t : e.thumbnails) images.add(new Image(t.url));
                relatedItems.add(new StreamInfoItem(watch + e.id, e.title, images, e.channel, e.duration));
            }
        } catch (YoutubeDLException ignored) {
            // the video info still shows
        }
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getUploaderName() {
        return uploaderName;
    }

    public long getDuration() {
        return duration;
    }

    public List<Image> getThumbnails() {
        return thumbnails;
    }

    public List<InfoItem> getRelatedItems() {
        return relatedItems;
    }
}
