/*
 * Binds download record rows. The title is the entity's file name without its extension, and the
 * second line joins an artist label with the formatted media length. The artist label comes from
 * the entity's string field through MediaFormatUtils. Clicks on the cover view go to the adapter's
 * child-click listener.
 */
package app.adapter;

import android.text.TextUtils;

import com.arialyy.aria.core.download.DownloadEntity;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirizo.downloader.R;
import com.mirizo.downloader.utils.FileNameUtils;
import com.mirizo.downloader.utils.MediaFormatUtils;

import java.util.List;

public class DownloadRecordAdapter extends SelectableDownloadAdapter {

    public DownloadRecordAdapter(List<DownloadEntity> data) {
        super(R.layout.item_download_record, data);
    }

    /**
     * Maps the literal "Unknown" result from MediaFormatUtils to the localized unknown-artist
     * string, and returns any other value unchanged.
     */
    private String formatMediaFormat(String mediaFormat) {
        String artist = MediaFormatUtils.getArtistFromExt(mediaFormat);
        if ("Unknown".equals(artist)) {
            return mContext.getString(R.string.unknown_artist);
        }
        return artist;
    }

    @Override
    public void convert(BaseViewHolder holder, DownloadEntity entity) {
        bindRecordEntity(holder, entity);
    }

    public void bindRecordEntity(BaseViewHolder holder, DownloadEntity downloadEntity) {
        holder.setText(R.id.download_item_text1, FileNameUtils.removeFileExtension(downloadEntity.getFileName()));
        long mediaLength = downloadEntity.getMediaLength();
        String mediaFormat = downloadEntity.getStr();
        // An empty or null format skips the lookup and shows the localized unknown-artist label.
        // In both branches the long media length is narrowed to int before formatting, so only
        // values inside the int range format as given.
        if (TextUtils.isEmpty(mediaFormat)) {
            holder.setText(R.id.download_item_text2, mContext.getString(R.string.unknown_artist) + " · " + MediaFormatUtils.formatDuration((int) mediaLength));
        } else {
            holder.setText(R.id.download_item_text2, formatMediaFormat(mediaFormat) + " · " + MediaFormatUtils.formatDuration((int) mediaLength));
        }
        holder.addOnClickListener(R.id.download_item_cover);
    }

}
