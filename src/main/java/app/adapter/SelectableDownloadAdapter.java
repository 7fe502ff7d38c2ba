/*
 * Base class for download-entity lists that can switch into an edit mode with a checkbox on each
 * row. The selection is kept as a list of entity URLs rather than positions, and bindDownloadItem
 * reads editMode and selectedUrls on every bind. From these it sets the checkbox, the icons, the
 * duration label and the cover. Assigning editMode does not refresh rows, so callers must notify
 * the adapter afterwards. removeDownloadTask uses the task key as a URL and drops both the
 * matching row and its selection entry.
 */
package app.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.R;
import com.mirizo.downloader.utils.FileNameUtils;
import com.mirizo.downloader.utils.MediaFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 可选择下载记录的 Adapter 公共基类。
 * 封装 DownloadRecordAdapter 和 LocalVideoAdapter 共有的 editMode/selectedUrls 逻辑。
 */
public abstract class SelectableDownloadAdapter extends BaseQuickAdapter<DownloadEntity, BaseViewHolder> {

    public boolean editMode = false;
    /**
     * The list object never changes, but since it is public its contents may be changed from
     * outside. Entries are compared with DownloadEntity.getUrl().
     */
    public final List<String> selectedUrls = new ArrayList<>();
    private RequestOptions requestOptions;

    public SelectableDownloadAdapter(int layoutId, List<DownloadEntity> data) {
        super(layoutId, data);
        // The cover placeholder and request size come from the video cover dimensions and are
        // reused for every row.
        int placeholderWidth = MirizoDownloaderApp.getInstance().getApplicationContext().getResources()
                .getDimensionPixelSize(R.dimen.video_cover_width);
        int placeholderHeight = MirizoDownloaderApp.getInstance().getApplicationContext().getResources()
                .getDimensionPixelSize(R.dimen.video_cover_height);
        requestOptions = new RequestOptions()
                .placeholder(R.mipmap.bg_video_default)
                .error(R.mipmap.bg_video_default)
                .fallback(R.mipmap.bg_video_default)
                .override(placeholderWidth, placeholderHeight);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public List<String> getSelectedUrls() {
        return selectedUrls;
    }

    public int getSelectedCount() {
        return selectedUrls.size();
    }

    /**
     * Clears the selection and rebuilds it from the current data, skipping duplicates, so two
     * entities with the same URL add one entry. Null data leaves the selection unchanged. No
     * refresh is requested here, so the caller must notify the adapter.
     */
    public void selectAllUrls() {
        List<DownloadEntity> allUrls = getData();
        if (allUrls != null) {
            selectedUrls.clear();
            for (DownloadEntity downloadEntity : allUrls) {
                String url = downloadEntity.getUrl();
                if (!selectedUrls.contains(url)) {
                    selectedUrls.add(url);
                }
            }
        }
    }

    /**
     * Removes every occurrence of each given URL, then rebinds all rows so the checkboxes match.
     */
    public void removeSelectedUrls(List<String> removeUrls) {
        selectedUrls.removeAll(removeUrls);
        notifyDataSetChanged();
    }

    public void removeDownloadTask(DownloadTask task) {
        String url = task.getKey();
        // When no row has this URL, the row removal is skipped. The selection entry is still
        // removed if present, and only its first occurrence is dropped.
        int position = findPositionByUrl(url);
        if (position > -1) {
            remove(position);
        }
        if (selectedUrls.contains(url)) {
            selectedUrls.remove(url);
        }

    }

    protected void bindDownloadItem(BaseViewHolder holder, DownloadEntity entity) {
        CheckBox checkBox1 = holder.getView(R.id.id_item_down_load_item_edit_cb);
        TextView textView = holder.getView(R.id.item_recommend_vote);
        ImageView editIcon = holder.getView(R.id.item_record_edit);
        ImageView playIcon = holder.getView(R.id.id_down_load_item_left_iv_bg);
        // Edit mode shows the checkbox and hides the edit and play icons as INVISIBLE, which keeps
        // their space. Outside edit mode the checkbox is GONE.
        if (editMode) {
            checkBox1.setVisibility(View.VISIBLE);
            editIcon.setVisibility(View.INVISIBLE);
            playIcon.setVisibility(View.INVISIBLE);
            textView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.duration_label_bg_edit));
        } else {
            checkBox1.setVisibility(View.GONE);
            editIcon.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.VISIBLE);
            textView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.duration_label_bg));
        }

        long mediaLength = entity.getMediaLength();
        // A zero or negative length leaves the label empty rather than showing a zero duration.
        if (mediaLength > 0) {
            textView.setText(MediaFormatUtils.formatDuration((int) mediaLength));
        } else {
            textView.setText("");
        }

        String url = entity.getUrl();
        // Assigned on every bind so a recycled holder does not carry a previous row's checked
        // state.
        if (selectedUrls.contains(url)) {
            checkBox1.setChecked(true);
        } else {
            checkBox1.setChecked(false);
        }
        holder.setText(R.id.id_down_load_item_name, FileNameUtils.removeFileExtension(entity.getFileName()));
        String thumbnail = entity.getThumbnail();
        ImageView cover = holder.getView(R.id.id_down_load_item_left_iv);
        // A null thumbnail shows the fallback image from requestOptions.
        Glide.with(mContext).load(thumbnail).apply(requestOptions).into(cover);
    }

    /**
     * A linear scan that returns the data index of the first entity whose URL equals url, or -1.
     * Every entity's URL must be non-null, because equals is called on it.
     */
    public int findPositionByUrl(String url) {
        List<DownloadEntity> data = getData();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getUrl().equals(url)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The selection changes only when the row's checkbox view is currently available. For an
     * off-screen row, or a URL not in the list, nothing changes. The row is looked up past the
     * header rows.
     */
    public void toggleSelection(String url) {
        int position = findPositionByUrl(url);
        if (position > -1) {
            View view = getViewByPosition(position + getHeaderLayoutCount(), R.id.id_item_down_load_item_edit_cb);
            if (view != null) {
                // The checkbox is set directly, with no notify call, so only this row's view
                // changes.
                if (selectedUrls.contains(url)) {
                    selectedUrls.remove(url);
                    ((CheckBox) view).setChecked(false);
                } else {
                    selectedUrls.add(url);
                    ((CheckBox) view).setChecked(true);
                }
            }
        }
    }
}
