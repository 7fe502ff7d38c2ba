// Stands in for org.schabi.newpipe.extractor.NewPipe (NewPipe Extractor, not on Maven Central): the entry point.
// Here every page is read by yt-dlp, so any http(s) URL has a service: YouTube (id 0) for its hosts, else "yt-dlp".
package org.schabi.newpipe.extractor;

import android.net.Uri;

import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;

public class NewPipe {
    private static Downloader downloader;

    public static void init(Downloader d) {
        downloader = d;
    }

    public static StreamingService getServiceByUrl(String url) throws ExtractionException {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) throw new ExtractionException("No service can handle the url = \"" + url + "\"");
        if (host.equals("youtu.be") || host.endsWith("youtube.com")) return new StreamingService(0, "YouTube");
        return new StreamingService(-1, "yt-dlp");
    }
}
