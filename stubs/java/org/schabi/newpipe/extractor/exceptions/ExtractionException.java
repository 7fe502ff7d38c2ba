// Stands in for org.schabi.newpipe.extractor.exceptions.ExtractionException (NewPipe Extractor, not on Maven Central).
package org.schabi.newpipe.extractor.exceptions;

public class ExtractionException extends Exception {

    public ExtractionException(String message) {
        super(message);
    }

    public ExtractionException(Throwable cause) {
        super(cause);
    }
}
