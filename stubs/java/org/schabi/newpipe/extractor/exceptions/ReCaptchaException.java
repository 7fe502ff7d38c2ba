// Stands in for org.schabi.newpipe.extractor.exceptions.ReCaptchaException (NewPipe Extractor, not on Maven Central):
// the site asks for a captcha.
package org.schabi.newpipe.extractor.exceptions;

public class ReCaptchaException extends ExtractionException {
    private final String url;

    public ReCaptchaException(String message, String url) {
        super(message);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
