// Stands in for org.schabi.newpipe.extractor.InfoItem (NewPipe Extractor, not on Maven Central): an item of a list.
package org.schabi.newpipe.extractor;

import java.util.List;

public abstract class InfoItem {

    public enum InfoType {
        STREAM, PLAYLIST, CHANNEL, COMMENT
    }

    private final InfoType infoType;
    private final String url;
    private final String name;
    private final List<Image> thumbnails;

    protected InfoItem(InfoType infoType, String url, String name, List<Image> thumbnails) {
        this.infoType = infoType;
        this.url = url;
        this.name = name;
        this.thumbnails = thumbnails;
    }

    public InfoType getInfoType() {
        return infoType;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public List<Image> getThumbnails() {
        return thumbnails;
    }
}
