/*
 * Exception that carries an HTTP status code, which is kept in a field and also appended to the
 * message text.
 */
package com.bumptech.glide.load;

import java.io.IOException;

/** An {@link IOException} with an HTTP error code. */
public final class HttpException extends IOException {
  private final int statusCode;

  public HttpException(int statusCode) {
    this("Http request failed", statusCode);
  }

  public HttpException(String message, int statusCode) {
    this(message, statusCode, /*cause=*/ null);
  }

  public HttpException(String message, int statusCode, Throwable cause) {
    // The code is appended to whatever message is given, e.g. ("Http request failed", 404) yields
    // "Http request failed, status code: 404".
    super(message + ", status code: " + statusCode, cause);
    this.statusCode = statusCode;
  }

  private static final long serialVersionUID = 1;
}
