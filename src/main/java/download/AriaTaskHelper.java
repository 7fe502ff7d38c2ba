package download;

import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.orm.DbEntity;

/**
 * Looks up the Aria download of a video by its id.
 */
public final class AriaTaskHelper {

    private AriaTaskHelper() {
    }

    /** The download of this video (any type), or null. */
    public static DownloadEntity getEntity(String videoId) {
        return DbEntity.findFirst(DownloadEntity.class, "isGroupChild=? and downloadPath!='' and videoId=?",
                "false", videoId);
    }

    public static DownloadEntity findEntity(String videoId) {
        return getEntity(videoId);
    }
}
