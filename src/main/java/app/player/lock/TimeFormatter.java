/*
 * Turns a float count of seconds into "minutes:seconds" text.
 */
package app.player.lock;

import i3.j_2;
import i3.t_2;

import java.util.Arrays;

public final class TimeFormatter {

    public final static TimeFormatter INSTANCE = new TimeFormatter();

    private TimeFormatter() {
    }

    public static final String formatTime(float totalSeconds) {
        // Both parts are truncated toward zero and minutes never wrap into hours: 125.7 gives 2
        // and 5, formatted as "2:05"; 3725 gives "62:05".
        int minutes = (int) (totalSeconds / 60);
        int seconds = (int) (totalSeconds % 60);
        t_2 stringCompanionObject = t_2.a;
        Object[] args = {Integer.valueOf(minutes), Integer.valueOf(seconds)};
        String format = String.format("%d:%02d", Arrays.copyOf(args, args.length));
        j_2.e(format, "format(...)");
        return format;
    }
}
