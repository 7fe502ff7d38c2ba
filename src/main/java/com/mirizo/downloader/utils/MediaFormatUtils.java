/*
 * Formatting helpers for media lists. They check and format dates through a per-thread
 * "yyyy-MM-dd" formatter, turn seconds or milliseconds into clock-style durations, and build
 * artist text from a JSON ext string or a list of names. isToday, isYesterday and formatDate all
 * go through getDateFormat, so each thread reuses one formatter instance.
 */
package com.mirizo.downloader.utils;

import android.text.TextUtils;

import com.mirizo.downloader.domain.Ext;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class MediaFormatUtils {
    /**
     * Holds one SimpleDateFormat per thread, because a SimpleDateFormat keeps mutable parse state
     * and cannot be shared across threads.
     */
    private static ThreadLocal dateFormatCache = new ThreadLocal();

    public static boolean isToday(Locale locale, String time) throws ParseException{
        Calendar today = Calendar.getInstance();
        today.setTime(new Date(System.currentTimeMillis()));
        Calendar calendar = Calendar.getInstance();
        // parse throws ParseException unless the text starts with a yyyy-MM-dd date, and the
        // result is the local midnight of that day.
        calendar.setTime(getDateFormat(locale).parse(time));
        return calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR) == 0;
    }


    public static boolean isYesterday(Locale locale, String time) throws ParseException {
        Calendar today = Calendar.getInstance();
        today.setTime(new Date(System.currentTimeMillis()));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getDateFormat(locale).parse(time));
        // A difference of -1 means the parsed day is the one before today within the same calendar
        // year.
        return calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR) == -1;
    }

    /**
     * Splits whole seconds into hours, minutes and seconds. For example, 3725 gives 1:02:05 and
     * 125 gives 2:05; %01d leaves the leading field unpadded.
     */
    public static String formatDuration(int duration){
        int durationSec = duration %60;
        int durationMin = (duration / 60) % 60;
        int durationHour = duration / 3600;
        return  durationHour > 0 ? String.format("%01d:%02d:%02d",new Object[]{Integer.valueOf(durationHour), Integer.valueOf(durationMin), Integer.valueOf(durationSec)}) : String.format("%01d:%02d", new Object[]{Integer.valueOf(durationMin), Integer.valueOf(durationSec)});
    }

    public static String formatDurationMillis(long millis) {
        // Millisecond remainders are dropped before formatting, so 90999 becomes 90 seconds and
        // gives 1:30.
        return formatDuration((int) (millis / 1000));
    }

    /**
     * Returns "Unknown" for null or empty input, for JSON that Gson maps to null, and for
     * malformed JSON; otherwise it returns the artist field of the parsed Ext.
     */
    public static String getArtistFromExt(String ext){
        if (TextUtils.isEmpty(ext)){
            return "Unknown";
        }
        try {
            Ext extInfo = new Gson().fromJson(ext, Ext.class);
            if (extInfo == null){
                return "Unknown";
            }
            return extInfo.artist;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return "Unknown";
    }

    public static SimpleDateFormat getDateFormat(Locale locale){
        // The formatter is built on a thread's first call with that call's locale, and later calls
        // on the same thread get that same instance.
        if (dateFormatCache.get() == null) {
            dateFormatCache.set(new SimpleDateFormat("yyyy-MM-dd", locale));
        }
        return (SimpleDateFormat) dateFormatCache.get();
    }

    public static String joinArtists(List artist,String unkownArtist){

        // Joins with " & ", so ["A", "B"] becomes "A & B"; a null or empty list returns the given
        // fallback text.
        return artist!=null && artist.size()>0 ? TextUtils.join(" & ", artist) : unkownArtist;
    }

    public static String formatDate(long time, String noYear) {
        Locale locale = Locale.getDefault();
        boolean isEmpty = (noYear != null && noYear.isEmpty()) ;
        // Formats the epoch-millisecond time as yyyy-MM-dd through the shared per-thread
        // formatter.
        return ( getDateFormat(locale)).format(new Date(time));
    }

}
