/*
 * Multi-select list of download entities, keyed by URL in the inherited selectedItems collection.
 * Each row shows a checkbox, the title without extension, and an artist and duration line.
 * onDataRefresh acts as a select-all toggle. onDownloadTaskUpdate drops both the task's row and
 * its selection. indexOfUrl maps a URL to its row position for removal and checkbox toggling.
 */
package app.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadTask;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirizo.downloader.R;
import com.mirizo.downloader.utils.FileNameUtils;
import com.mirizo.downloader.utils.MediaFormatUtils;

import java.util.List;

public class DownloadSelectAdapter extends SelectableStringAdapter {
    public DownloadSelectAdapter(List data) {
        super(R.layout.item_download_select, data);
    }

    @Override
    public void onDownloadTaskUpdate(DownloadTask task) {
        String url = task.getKey();
        int position = indexOfUrl(url);
        if (position > -1) {
            // The row is removed by position; the selection is cleaned up separately below, even
            // when no row matched.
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
            // Only the counts are compared, so equal sizes count as everything selected and the
            // call deselects all. An empty list with an empty selection also lands here (0 == 0).
            if (data.size() == selectedItems.size()) {
                // 之前已经全部选中，还原回来
                selectedItems.clear();
                notifyDataSetChanged();
                return;
            }

            DownloadEntity entity;
            String url;
            // Otherwise every missing URL is added. For example, 3 rows with 1 selected end with
            // all 3 selected.
            for (Object o : data) {
                entity = (DownloadEntity) o;
                url = entity.getUrl();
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
        // When the URL has no row, indexOfUrl's -1 is passed on unchanged.
        super.toggleCheckBox(url, indexOfUrl(url), R.id.item_selector);
    }

    protected void convertItem(BaseViewHolder helper, DownloadEntity item) {
        ImageButton icMoreButton = helper.getView(R.id.ic_more_button);
        CheckBox selector = helper.getView(R.id.item_selector);

        selector.setVisibility(View.VISIBLE);
        icMoreButton.setVisibility(View.GONE);

        String key = item.getUrl();
        // Set on every bind because recycled holders keep the previous row's checked state.
        if (selectedItems.contains(key)) {
            selector.setChecked(true);
        } else {
            selector.setChecked(false);
        }

        helper.setText(R.id.item_title_text_view, FileNameUtils.removeFileExtension(item.getFileName()));
        long mediaLength = item.getMediaLength();
        // The media length is cast from long to int before formatting.
        helper.setText(R.id.file_size, MediaFormatUtils.getArtistFromExt(item.getStr())  + " \u00b7 " + MediaFormatUtils.formatDuration((int) mediaLength));
    }

    public int indexOfUrl(String url) {
        List data = getData();
        if (null != data) {
            for (int i = 0; i < data.size(); i++) {
                DownloadEntity item = (DownloadEntity) data.get(i);
                // Returns the first row whose URL matches. It returns -1 when nothing matches or
                // there is no data.
                if (item.getUrl().equals(url)) {
                    return i;
                }
            }
        }

        return -1;
    }
}
