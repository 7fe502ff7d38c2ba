/*
 * Multi-select grid of in-progress download entities, keyed by URL in the inherited selectedItems
 * collection. Each row shows a checkbox, a duration overlay, the title, a Glide-loaded thumbnail
 * and the file size. onDataRefresh acts as a select-all toggle. onDownloadTaskUpdate removes the
 * task's row and selection. indexOfUrl maps a URL to its row position for removal and checkbox
 * toggling.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.R;
import com.mirizo.downloader.utils.FileNameUtils;
import com.mirizo.downloader.utils.MediaFormatUtils;

import java.util.List;

public class DownloadingSelectAdapter extends SelectableStringAdapter {
    /**
     * Built once in the constructor and reused on every bind. The same default image serves as
     * placeholder, error and null fallback, and loads are resized to the dimension resources.
     */
    private RequestOptions glideOptions;

    public DownloadingSelectAdapter(List data) {
        super(R.layout.item_downloading_select, data);

        // Pixel sizes come from the application context obtained through the app singleton.
        Context context = MirizoDownloaderApp.getInstance().getApplicationContext();
        int imageWidth = context.getResources().getDimensionPixelSize(R.dimen.download_image_width);
        int imageHeight = context.getResources().getDimensionPixelSize(R.dimen.download_image_height);
        glideOptions = new RequestOptions()
                .placeholder(R.mipmap.ic_default_download_0)
                .error(R.mipmap.ic_default_download_0)
                .fallback(R.mipmap.ic_default_download_0)
                .override(imageWidth, imageHeight);
    }

    @Override
    public void onDownloadTaskUpdate(DownloadTask task) {
        String url = task.getKey();
        int position = indexOfUrl(url);
        // The selection entry is removed below, whether or not a row matched.
        if (position > -1) {
            remove(position);
        }

        if (selectedItems.contains(url)) {
            selectedItems.remove(url);
        }
    }

    @Override
    public void onDataRefresh() {
        List data = getData();
        if (null != data) {
            // Equal counts are treated as all selected and clear the selection; this includes an
            // empty list with no selection.
            if (data.size() == selectedItems.size()) {
                // 之前已经全部选中，还原回来
                selectedItems.clear();
                notifyDataSetChanged();
                return;
            }

            DownloadEntity entity;
            String url;
            for (Object o : data) {
                entity = (DownloadEntity) o;
                url = entity.getUrl();
                // Adds every URL not yet selected, so a partial selection becomes a full one.
                if (!selectedItems.contains(url)) {
                    selectedItems.add(url);
                }
            }
            if (selectedItems.size() > 0) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean canSelectAll() {
        List data = getData();
        // True only for a non-empty list whose row count equals the selection count.
        return data != null && data.size() > 0 && data.size() == selectedItems.size();
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertItem(helper, (DownloadEntity) item);
    }

    @Override
    public void onItemSelected(String url) {
        // A URL with no row passes -1 through to toggleCheckBox.
        super.toggleCheckBox(url, indexOfUrl(url), R.id.item_selector);
    }

    protected void convertItem(BaseViewHolder helper, DownloadEntity item) {
        CheckBox selector = helper.getView(R.id.item_selector);
        TextView videoTotalTime = helper.getView(R.id.video_total_time);
        ImageView smallVideoBtn = helper.getView(R.id.download_btn_operate);
        ImageView moreBtn = helper.getView(R.id.home_more_btn);

        selector.setVisibility(View.VISIBLE);
        // The operate and more buttons are hidden in selection mode; only the checkbox stays
        // visible.
        smallVideoBtn.setVisibility(View.INVISIBLE);
        moreBtn.setVisibility(View.INVISIBLE);

        videoTotalTime.setBackgroundColor(ContextCompat.getColor(mContext, R.color.text_black_60));
        long mediaLength = item.getMediaLength();
        // The media length is cast from long to int before formatting.
        videoTotalTime.setText(MediaFormatUtils.formatDuration((int) mediaLength));

        String key = item.getUrl();
        // Set on every bind because recycled holders keep the previous row's checked state.
        if (selectedItems.contains(key)) {
            selector.setChecked(true);
        } else {
            selector.setChecked(false);
        }

        helper.setText(R.id.chapter_info, FileNameUtils.removeFileExtension(item.getFileName()));

        String thumbnail = item.getThumbnail();

        // A null thumbnail shows the fallback image from glideOptions, and a failed load shows the
        // error image.
        Glide.with(mContext)
                .load(thumbnail)
                .apply(glideOptions)
                .into((ImageView) helper.getView(R.id.chapter_image));

        helper.setText(R.id.download_size, FileNameUtils.formatFileSize(item.getFileSize()));
    }

    public int indexOfUrl(String url) {
        List data = getData();
        if (null != data) {
            for (int i = 0; i < data.size(); i++) {
                DownloadEntity item = (DownloadEntity) data.get(i);
                // Returns the first matching row, or -1 when nothing matches or there is no data.
                if (item.getUrl().equals(url)) {
                    return i;
                }
            }
        }

        return -1;
    }
}
