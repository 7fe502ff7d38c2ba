// Stands in for org.schabi.newpipe.extractor.downloader.Downloader (NewPipe Extractor, not on Maven Central):
// the app's HTTP client, given to NewPipe.init.
package org.schabi.newpipe.extractor.downloader;

import org.schabi.newpipe.extractor.exceptions.ReCaptchaException;

import java.io.IOException;

public abstract class Downloader {

    public abstract Response execute(Request request) throws IOException, ReCaptchaException;
}
