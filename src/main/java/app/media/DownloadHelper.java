/*
 * Prepares download targets. It picks the storage folder for a media type, turns a quality name
 * into a yt-dlp format selector or an audio bitrate, cleans titles for use as file names, picks a
 * name that the download database has not yet recorded, and checks whether an earlier download of
 * a video is still usable. Its state lives in the Aria download database, reached through DbEntity
 * lookups, and in the Context used to find storage.
 */
package app.media;

import android.content.Context;
import android.text.TextUtils;

import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.orm.DbEntity;
import com.mirizo.downloader.utils.StorageManager2;

import java.io.File;
import java.util.Random;

/**
 * Helpers used while resolving and starting a download.
 */
public final class DownloadHelper {
    /**
     * Only getSaveDirectory uses this, to reach the storage manager.
     */
    private final Context context;

    public DownloadHelper(Context context) {
        this.context = context;
    }

    /**
     * Removes the given bracketed tags (matched case-insensitively) from the value,
     * keeping every other bracketed part.
     */
    private static String stripTags(String value, char start, char end, boolean trimResult, String... tags) {
        // Scans left to right. Each time a bracket closes, the text up to that point is appended
        // with the closed tag removed if it matches one of the tags, and scanning then restarts on
        // the remainder. For example, "Song (Official Video) (Live)" appends "Song " and then "
        // (Live)", which gives "Song  (Live)" after the final trim.
        StringBuilder sb = new StringBuilder();
        int startIndex = value.indexOf(start);
        if (startIndex == -1)
            return value.trim();
        int endIndex = startIndex;
        int level = 1;
        int pos = startIndex + 1;
        while (true) {
            if (pos >= value.length()) {
                // Reached only with an unclosed bracket; the remaining text is segment as it is.
                if (level == 1)
                    sb.append(value);
                break;
            }

            // An opening bracket met before a close restarts the tag at that bracket, so with
            // nesting only the innermost group is compared against the tags; for example, "(a
            // (Audio))" tests "(Audio)" and becomes "(a )".
            if (value.charAt(pos) == start) {
                if (level > 0) {
                    level = 0;
                    startIndex = pos;
                }
                level++;
            } else if (value.charAt(pos) == end) {
                --level;
            }
            ++pos;
            if (level == 0) {
                boolean matched = false;
                String tag = value.substring(startIndex, pos);
                String segment;
                for (String tagItem : tags) {
                    // Matching ignores case, so "(official video)" is removed just like "(Official
                    // Video)".
                    if (tag.equalsIgnoreCase(tagItem.toLowerCase())) {
                        matched = true;
                        break;
                    }
                }
                if (matched) {
                    segment = value.substring(0, pos).replace(tag, "");
                } else
                    segment = value.substring(0, pos);

                sb.append(segment);
                endIndex = pos;
                // The consumed prefix is cut off, so later indexes are relative to the remainder.
                // When no opening bracket remains, the rest is appended whole and the check below
                // ends the loop.
                value = value.substring(endIndex);
                startIndex = value.indexOf(start);
                if (startIndex == -1)
                    sb.append(value);

                pos = startIndex + 1;
                level = 1;
            }
            if (startIndex == -1)
                break;
        }

        // The builder stays empty only when every appended part was empty, for example a value
        // that is just one matched tag; by then value is the empty remainder.
        if (sb.length() == 0)
            return trimResult ? value.trim() : value;
        else
            return sb.toString().trim();
    }

    /**
     * Creates the folder if needed and throws IllegalStateException unless it ends up an existing
     * directory that was writable when checked.
     */
    private File ensureDirectory(File dir) {
        boolean ok = dir.isDirectory() || dir.mkdirs();
        if (!ok || !dir.isDirectory() || !dir.canWrite()) {
            throw new IllegalStateException("Unable to create download directory: " + dir.getAbsolutePath());
        }
        return dir;
    }

    public String resolveUniqueName(String dirPath, String baseName, String ext) {
        // Only the downloadPath column of the download database is consulted, so a file on disk
        // without a record is not detected. The extension is added only for the lookup, and the
        // returned name leaves it out.
        if (!dirPath.endsWith("/")) {
            dirPath = dirPath + "/";
        }
        String name = baseName;
        File file = new File(dirPath + name + ext);
        if (!DbEntity.checkDataExist(DownloadEntity.class, "downloadPath=?", file.getAbsolutePath())) {
            return name;
        }
        // Candidates are tried in nine rounds of nine, and in round k the counter grows by a
        // random amount from 1 to 10^(k-1). Round one always tries (1) through (9) because
        // nextInt(1) is 0, and later rounds spread out over larger numbers. After 81 taken
        // candidates the last one tried is returned as it is.
        int inc = 1;
        Random random = new Random();
        for (int step = 1; step < 1000000000; step *= 10) {
            for (int i = 0; i < 9; i++) {
                name = baseName + "(" + inc + ")";
                file = new File(dirPath + name + ext);
                if (!DbEntity.checkDataExist(DownloadEntity.class, "downloadPath=?", file.getAbsolutePath())) {
                    return name;
                }
                inc += random.nextInt(step) + 1;
            }
        }
        return name;
    }

    public String getSaveDirectory(String mediaType) {
        StorageManager2 manager = StorageManager2.create(context);
        StorageManager2.DirResult result = manager.resolveStoredDirectory();
        // Throws when storage cannot be resolved instead of falling back to another location.
        if (!result.isSuccess()) {
            throw new IllegalStateException("Download storage unavailable: " + result.getError());
        }
        File download = result.getDir();
        // Movie and music get their own subfolders, created on demand; any other media type is
        // saved straight into the resolved directory.
        if ("movie".equals(mediaType)) {
            download = ensureDirectory(new File(download, "MiriZo/Video"));
        } else if ("music".equals(mediaType)) {
            download = ensureDirectory(new File(download, "MiriZo/Music"));
        }
        return download.getAbsolutePath();
    }

    public String getFormatSelector(String quality, String mediaType) {
        // Returns a yt-dlp format string for movie and an audio bitrate string for every other
        // media type, and null for an unknown quality. mediaType must be non-null whenever quality
        // matches, because it is dereferenced.
        if ("high".equals(quality)) {
            if (mediaType.equals("movie")) {
                // Alternatives separated by slashes are tried in order: mp4 AVC video capped at
                // 1080, then 720, then 480 lines with m4a audio, then a single mp4 file at 480,
                // and finally the best video plus audio or the best overall.
                return "bestvideo[ext=mp4][height<=1080][vcodec*=avc1]+bestaudio[ext=m4a]/" +
                       "bestvideo[ext=mp4][height<=720][vcodec*=avc1]+bestaudio[ext=m4a]/" +
                       "bestvideo[ext=mp4][height<=480][vcodec*=avc1]+bestaudio[ext=m4a]/" +
                       "best[ext=mp4][height<=480][vcodec*=avc1]/" +
                       "bv*+ba/best";
            } else {
                return "320k";
            }
        } else if ("general".equals(quality)) {
            if (mediaType.equals("movie")) {
                return "bestvideo[ext=mp4][height<=720][vcodec*=avc1]+bestaudio[ext=m4a]/" +
                       "bestvideo[ext=mp4][height<=480][vcodec*=avc1]+bestaudio[ext=m4a]/" +
                       "best[ext=mp4][height<=480][vcodec*=avc1]/" +
                       "bv*+ba/best";
            } else {
                return "192k";
            }
        } else if ("low".equals(quality)) {
            if (mediaType.equals("movie")) {
                return "bestvideo[ext=mp4][height<=480][vcodec*=avc1]+bestaudio[ext=m4a]/" +
                       "best[ext=mp4][height<=480][vcodec*=avc1]/" +
                       "bv*+ba/best";
            } else {
                return "128k";
            }
        } else if ("360p".equals(quality)) {
            if (mediaType.equals("movie")) {
                return "bestvideo[ext=mp4][height<=360][vcodec*=avc1]+bestaudio[ext=m4a]/" +
                       "best[ext=mp4][height<=360][vcodec*=avc1]/" +
                       "bv*+ba/best";
            } else {
                return "128k";
            }
        }
        return null;
    }

    public boolean isDownloadedAndValid(String videoId, String mediaType) {
        // No record for this videoId and mediaType means the video is not downloaded.
        if (!DbEntity.checkDataExist(DownloadEntity.class,
                "videoId=? and mediaType=?", videoId, mediaType)) {
            return false;
        }
        DownloadEntity entity = DbEntity.findFirst(DownloadEntity.class,
                "isGroupChild=? and downloadPath!='' and videoId=?  and mediaType=?",
                "false", videoId, mediaType);
        // A record that exists without a complete, non-group-child entry that has a download path
        // returns true, so the pair is treated as already there.
        if (entity == null || !entity.isComplete()) {
            return true;
        }
        String path = null;
        if ("music".equals(mediaType)) {
            path = entity.getAudioPath();
        } else if ("movie".equals(mediaType)) {
            path = entity.getVideoPath();
        }
        // For music or movie, a complete entry whose audio or video file is missing has all its
        // records for this pair deleted and returns false. Other media types return true once
        // complete, without any file check.
        if (("music".equals(mediaType)
                || "movie".equals(mediaType)) &&
                (TextUtils.isEmpty(path) || !new File(path).exists())) {
            DbEntity.deleteData(DownloadEntity.class,
                    "videoId=?  and mediaType=?", videoId, mediaType);
            return false;
        }
        return true;
    }

    public String sanitizeFileName(String value) {
        if (TextUtils.isEmpty(value))
            return "";
        // Parenthesised tags are removed first without trimming, then bracketed tags with
        // trimming, and characters matched by reg then become underscores; for example, "Song
        // (Official Video) [Audio]" becomes "Song".
        String stripped = stripTags(value, '(', ')', false, "(Official Music Video)", "(Official Video)",
                "(Official Audio)", "(Lyric Video)", "(Official)", "(Audio)");
        String reg = "[\\\\\\\\/:\\\\*\\\\?\\\\\"<>\\\\|]";
        return stripTags(stripped, '[', ']', true, "[Official Music Video]", "[Official Video]", "[Official Audio]", "[Lyric Video]",
                "[Official]", "[Audio]").replaceAll(reg, "_").trim();
    }
}
