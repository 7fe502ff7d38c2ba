/*
 * Binds completed local video rows by first applying the shared download-row binding from the base
 * class and then overriding the name and size texts. The name switches to the on-disk file's base
 * name when that file exists, and the size line shows the entity's formatted file size.
 */
package app.adapter;

import android.text.TextUtils;

import com.arialyy.aria.core.download.DownloadEntity;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirizo.downloader.R;
import com.mirizo.downloader.utils.FileNameUtils;

import java.io.File;
import java.util.List;

public class LocalVideoAdapter extends SelectableDownloadAdapter {

    public LocalVideoAdapter(List<DownloadEntity> data) {
        super(R.layout.item_local_video, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DownloadEntity item) {
        bindCompletedEntity(holder, item);
    }

    protected void bindCompletedEntity(BaseViewHolder holder, DownloadEntity downloadEntity) {
        // Must run first, because it sets the name text that the lines below may overwrite.
        super.bindDownloadItem(holder, downloadEntity);
        String videoPath = downloadEntity.getVideoPath();
        File file = TextUtils.isEmpty(videoPath) ? null : new File(videoPath);
        // The empty-path check comes first so the null file is never dereferenced. The name is
        // replaced only when the file exists and its base name is not entirely "0x" followed by
        // letters or digits. For example "clip.mp4" shows "clip", while "0x3F9a.mp4" keeps the
        // entity's file name.
        if (!TextUtils.isEmpty(videoPath) && file.exists()
                && !FileNameUtils.removeFileExtension(file.getName()).matches("^0x[A-Za-z0-9]+")) {
            holder.setText(R.id.id_down_load_item_name, FileNameUtils.removeFileExtension(file.getName()));
        }
        holder.setText(R.id.id_downloadmovie_item_size, FileNameUtils.formatFileSize(downloadEntity.getFileSize()));
    }

}
