// Stands in for org.schabi.newpipe.extractor.Image (NewPipe Extractor, not on Maven Central): a thumbnail.
package org.schabi.newpipe.extractor;

public class Image {
    private final String url;

    public Image(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
