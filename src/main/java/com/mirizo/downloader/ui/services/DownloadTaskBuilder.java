package com.mirizo.downloader.ui.services;

import android.content.Context;

import com.mirizo.downloader.domain.Down;
import com.mirizo.downloader.domain.FormatList;
import com.yausername.youtubedl_android.mapper.PlayList;

import app.download.SiteUtils;
import app.media.DownloadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Converts a {@link FormatList} into concrete {@link Down} download tasks,
 * skipping items that the {@link DownloadHelper} reports as already
 * downloaded for the same id and type.
 */
final class DownloadTaskBuilder {

    private final DownloadHelper helper;

    DownloadTaskBuilder(Context context) {
        this.helper = new DownloadHelper(context);
    }

    /** Build the task list for a single (non-playlist) item. */
    List<Down> createDownloads(FormatList format) {
        final String type = format.type;
        final String id = format.id;
        // If the item is already downloaded and valid, no task is created, so the caller gets an
        // empty list.
        if (helper.isDownloadedAndValid(id, type)) {
            // Both returned lists are immutable, so callers must copy them before adding.
            return Collections.emptyList();
        }
        // Only "movie" maps to mp4. Any other type, including null, gets mp3, because equals is
        // called on the literal.
        final String ext = "movie".equals(type) ? "mp4" : "mp3";
        final String saveDir = helper.getSaveDirectory(type);
        // The suffix carries the dot, e.g. ".mp4". The same string is used both for the name
        // lookup and for the final file name.
        final String suffix = "." + ext.trim();
        final String rawTitle = helper.sanitizeFileName(format.title);
        final String uniqueTitle = helper.resolveUniqueName(saveDir, rawTitle, suffix);
        final String absPath = new File(saveDir, uniqueTitle + suffix).getAbsolutePath();
        // The url gets "_tubetime" plus the current millis appended, e.g. "u" becomes
        // "u_tubetime1234".
        final Down item = new Down(appendTimestamp(format.youtubedlUrl), absPath,
                format.thumbnail, type, format.length,
                helper.getFormatSelector(format.quality, type),
                id, format.creator);
        item.ext_sub = format.ext_sub;
        return Collections.singletonList(item);
    }

    /**
     * Build the task list for a playlist/collection entry. Reads the playlist
     * items from the file at {@code format.ext}, keeps the selected urls that
     * are not downloaded yet, then always deletes that file (finally).
     */
    List<Down> createPlaylistDownloads(FormatList format) {
        // The file is created outside the try so the finally block can delete it even when reading
        // the playlist throws.
        final File jsonFile = new File(format.ext);
        final List<Down> result;
        try {
            ArrayList<PlayList> allItems = SiteUtils.getPlaylistItems(format.ext);
            final ArrayList<String> selectedUrls = format.playLists;
            final String type = format.type;
            result = new ArrayList<>();
            // The extension, directory, selector and suffix are computed once and shared by every
            // playlist item.
            final String ext = "movie".equals(type) ? "mp4" : "mp3";
            final String saveDir = helper.getSaveDirectory(type);
            final String formatSelector = helper.getFormatSelector(format.quality, type);
            final String suffix = "." + ext.trim();
            for (PlayList item : allItems) {
                final String url = item.webpage_url;
                // Only items whose webpage_url was selected are kept. The playlist order is
                // preserved.
                if (!selectedUrls.contains(url)) {
                    continue;
                }
                if (helper.isDownloadedAndValid(item.id, type)) {
                    continue;
                }
                // A missing or non-numeric duration becomes 0, e.g. "12.5" gives 0.
                final int length = parseIntOrZero(item.duration);
                final String rawTitle = helper.sanitizeFileName(item.title);
                final String uniqueTitle = helper.resolveUniqueName(saveDir, rawTitle, suffix);
                final String absolutePath = new File(saveDir, uniqueTitle + suffix).getAbsolutePath();
                final Down down = new Down(appendTimestamp(url), absolutePath,
                        item.thumbnail, type, length, formatSelector,
                        item.id, item.artist);
                // Every item inherits the playlist's ext_sub.
                down.ext_sub = format.ext_sub;
                result.add(down);
            }
        } finally {
            if (jsonFile.exists()) {
                // noinspection ResultOfMethodCallIgnored
                jsonFile.delete();
            }
        }
        return result;
    }

    /**
     * Integer.parseInt throws NumberFormatException on null too, so null also yields 0.
     */
    private static int parseIntOrZero(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Append a "_tubetime" marker with the current time to the url. */
    private static String appendTimestamp(String url) {
        // Two calls within the same millisecond produce identical suffixes.
        return url + "_tubetime" + System.currentTimeMillis();
    }
}
