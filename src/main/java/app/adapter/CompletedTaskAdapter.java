/*
 * Binds finished download entries into the shared video card of VideoCardAdapter: media length
 * (cast to int), file name without extension, thumbnail and a status line. The status line comes
 * from getStatusText.
 */
package app.adapter;

import com.arialyy.aria.core.download.DownloadEntity;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirizo.downloader.R;
import com.mirizo.downloader.utils.FileNameUtils;
import com.mirizo.downloader.utils.MediaFormatUtils;

import java.util.List;

public class CompletedTaskAdapter extends VideoCardAdapter{
    public CompletedTaskAdapter(List data) {
        super(data);
    }

    private String getStatusText(String ext) {
        String artist = MediaFormatUtils.getArtistFromExt(ext);
        // Uses the artist that MediaFormatUtils derives from the extension string. When that
        // lookup returns "Unknown", the localized downloaded label is shown instead.
        return "Unknown".equals(artist) ? mContext.getString(R.string.downloaded) : artist;
    }

    protected void convertEntity(BaseViewHolder helper, DownloadEntity item) {
        String ext = item.getStr();
        super.bindVideoCard(helper, (int)item.getMediaLength(), FileNameUtils.removeFileExtension(item.getFileName()), item.getThumbnail(), getStatusText(ext));
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertEntity(helper, (DownloadEntity) item);
    }
}
