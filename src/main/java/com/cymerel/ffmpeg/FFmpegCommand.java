/*
 * Wraps a native library that is loaded once, when the class loads: runCommand takes an argument
 * array, and isAbort and onProgress forward to the callback given to the constructor.
 */
package com.cymerel.ffmpeg;

import android.util.Log;

public class FFmpegCommand {

    public boolean mAbort = false;
    FFmpegCommandInterface mcallback;
    public double mProgress = 0;

    public FFmpegCommand(FFmpegCommandInterface callback) {
        this.mcallback = callback;
    }

    static {
        System.loadLibrary("ffmpeg");

    }

    public native int runCommand(String[] cmdarray);

    public boolean isAbort() {
        return mcallback.isAbort();
    }

    /**
     * Keeps the value in mProgress, logs it, then passes it on to the callback.
     */
    public void onProgress(double value) {
        mProgress = value;
        Log.i("FFmpegCommand", "progress :" + mProgress + "%");
        mcallback.onPorgress(value);
    }


}
