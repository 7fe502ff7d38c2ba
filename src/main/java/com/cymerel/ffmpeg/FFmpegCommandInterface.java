/*
 * Callback that answers whether work should stop and receives progress values.
 */
package com.cymerel.ffmpeg;

public interface FFmpegCommandInterface {
    boolean isAbort();
    void onPorgress(double value);
}
