package log;

import android.util.Log;

import java.util.Locale;

/**
 * The app's log facade: printf-style messages to logcat under one tag, or under a tag of the
 * caller's choice through {@link #tag(String)}.
 */
public final class Logger {
    private static final String TAG = "Mirizo";

    private Logger() {
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }

    public static void debug(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void info(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public static void warn(String format, Object... args) {
        Log.w(TAG, format(format, args));
    }

    public static void error(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }

    public static void error(Throwable cause, String format, Object... args) {
        Log.e(TAG, format(format, args), cause);
    }

    public static void log(String format, Object... args) {
        Log.v(TAG, format(format, args));
    }

    public static void print(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void printf(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public static Tagged tag(String tag) {
        return new Tagged(tag);
    }

    static String format(String format, Object... args) {
        if (format == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(Locale.US, format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }

    /** A logger that writes under its own tag. */
    public static final class Tagged {
        private final String tag;

        Tagged(String tag) {
            this.tag = tag;
        }

        public void info(String format, Object... args) {
            Log.i(tag, format(format, args));
        }

        public void error(String format, Object... args) {
            Log.e(tag, format(format, args));
        }

        public void log(String format, Object... args) {
            Log.v(tag, format(format, args));
        }

        public void errorWithCause(Throwable cause, String format, Object... args) {
            Log.e(tag, format(format, args), cause);
        }

        public void warnWithCause(Throwable cause, String format, Object... args) {
            Log.w(tag, format(format, args), cause);
        }
    }
}
