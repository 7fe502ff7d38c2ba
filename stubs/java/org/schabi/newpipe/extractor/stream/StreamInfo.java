// Stands in for org.schabi.newpipe.extractor.stream.StreamInfo (NewPipe Extractor, not on Maven Central): the info
// of one video. The page is read by the yt-dlp stand-in (-J); yt-dlp lists no related videos, so that list is empty.
package org.schabi.newpipe.extractor.stream;

import com.yausername.youtubedl_android.YoutubeDL;
import com.yausername.youtubedl_android.YoutubeDLException;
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
        try {
            return new StreamInfo(YoutubeDL.getInstance().getInfo(url, null), url);
        } catch (YoutubeDLException e) {
            throw new ExtractionException(e);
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
