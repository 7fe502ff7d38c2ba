/*
 * Renders task rows for conversions and downloads. convertEntity does a full bind from the
 * entity's state code. From that code it picks the status text, its color, the operate-button
 * icon, and whether the progress bar or its mask is shown. updateItemProgress patches the views of
 * an already visible row from a live DownloadTask without rebinding. refreshItem rebinds the row
 * through setData. Both find the row by the task key through findPositionByUrl and do nothing when
 * it returns -1.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadTask;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirizo.downloader.R;
import com.mirizo.downloader.utils.FileNameUtils;

import java.util.List;

import log.Logger;

public class ConvertingTaskAdapter extends SelectableDownloadAdapter {

    public ConvertingTaskAdapter(List data) {
        super(R.layout.item_converting_task, data);
    }

    // 从字符串中提取整数状态码
    private int parseStatusCode(String disposition) {
        if (TextUtils.isEmpty(disposition)) {
            return 0;
        }
        try {
            return Integer.parseInt(disposition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, DownloadEntity item) {
        DownloadEntity downloadEntity = (DownloadEntity) item;
        convertEntity(helper, downloadEntity);
    }

    protected void convertEntity(BaseViewHolder helper, DownloadEntity downloadEntity) {
        // The shared download-item bind runs first. The state switch below then overwrites the
        // views it needs.
        super.bindDownloadItem(helper, downloadEntity);
        ProgressBar progressBar = helper.getView(R.id.download_progress);
        View progressMask = helper.getView(R.id.download_progress_mask);
        long fileSize = downloadEntity.getFileSize();
        // Multiplying before dividing keeps integer precision; for example, 512 of 2048 bytes
        // gives 51200 / 2048 = 25. A zero file size leaves progress at 0 instead of dividing by
        // zero.
        int progress = 0;
        if (fileSize != 0)
            progress = (int) (downloadEntity.getCurrentProgress() * 100 / fileSize);

        int stateCode = downloadEntity.getState();
        // Registered on every bind so that taps on the download_url view reach the adapter's
        // child-click callback.
        helper.addOnClickListener(R.id.download_url);
        Logger.e("convert state" + stateCode + " name " + downloadEntity.getFileName());
        // A state code with no case here gets no state-specific update. Such views keep what the
        // base bind or an earlier bind of the recycled holder set.
        switch (stateCode) {
            case 2:
                helper.setText(R.id.download_info, "");
                helper.setText(R.id.download_state, R.string.paused);
                helper.setTextColor(R.id.download_state, ContextCompat.getColor(mContext, R.color.text_orange));
                helper.setImageResource(R.id.download_btn_operate, R.mipmap.ic_converting_play);
                // The bar only appears with some progress. At 0 the mask is shown instead, so an
                // empty bar is never drawn.
                if (progress > 0) {
                    progressBar.setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.bg_download_progress));
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                    progressMask.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                    progressMask.setVisibility(View.VISIBLE);
                }
                break;
            case 0:
                // The disposition holds a numeric code. Anything from 300 to 399 (for example
                // "302") marks the file as converted. An empty or non-numeric value parses to 0
                // and shows converting, with the bar only when progress is above 0.
                int prevState = parseStatusCode(downloadEntity.getDisposition());
                helper.setText(R.id.download_info, "");
                if (prevState >= 300 && prevState < 400) {
                    helper.setText(R.id.download_state, R.string.file_converted);
                    progressBar.setVisibility(View.INVISIBLE);
                    progressMask.setVisibility(View.VISIBLE);
                } else {
                    helper.setText(R.id.download_state, R.string.converting);
                    if (progress > 0) {
                        progressBar.setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.bg_download_progress_converting));
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(progress);
                        progressMask.setVisibility(View.INVISIBLE);
                    } else {
                        progressBar.setVisibility(View.INVISIBLE);
                        progressMask.setVisibility(View.VISIBLE);
                    }
                }
                // Both branches of state 0 share this color and icon.
                helper.setTextColor(R.id.download_state, ContextCompat.getColor(mContext, R.color.converting));
                helper.setImageResource(R.id.download_btn_operate, R.mipmap.ic_converting_error);
                break;
            case -1:
            // States -1 and 3 render identically as a failure with a restart icon.
            case 3:
                helper.setText(R.id.download_info, "");
                helper.setText(R.id.download_state, R.string.failure);
                helper.setTextColor(R.id.download_state, ContextCompat.getColor(mContext, R.color.text_blue_500));
                helper.setImageResource(R.id.download_btn_operate, R.mipmap.ic_converting_restart);
                if (progress > 0) {
                    progressBar.setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.bg_download_progress));
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                    progressMask.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                    progressMask.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
            case 5:
            case 6:
                // States 4 to 6 show formatted bytes done over total, and the conversion speed
                // string as the state text.
                helper.setText(R.id.download_info, FileNameUtils.formatFileSize(downloadEntity.getCurrentProgress()) + "/" + FileNameUtils.formatFileSize(downloadEntity.getFileSize()));
                helper.setText(R.id.download_state, downloadEntity.getConvertSpeed());
                helper.setTextColor(R.id.download_state, ContextCompat.getColor(mContext, R.color.text_blue_500));
                helper.setImageResource(R.id.download_btn_operate, R.mipmap.ic_converting_pause);
                if (progress > 0) {
                    progressBar.setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.bg_download_progress));
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                    progressMask.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                    progressMask.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    // Update item progress and speed info
    public void updateItemProgress(DownloadTask task) {
        // Returns -1 when no row has this key, and then no view is touched.
        int position = findPositionByUrl(task.getKey());
        if (position > -1) {
            // A convertPro above 0, or convert type 1, 3 or 13, selects the conversion display
            // below. Otherwise the row shows download speed and byte counts.
            int convertPro = task.getEntity().getConvertPro();
            int convertType = task.getEntity().getConvertType();
            // Every getViewByPosition lookup in this method adds 1 to the position, so keep them in step. A null
            // view skips only its own part.
            View tvState = getViewByPosition(position + 1, R.id.download_state);
            View tvConvertSpeed = getViewByPosition(position + 1, R.id.download_progress_mask);
            if (null != tvConvertSpeed) {
                // The mask is hidden unconditionally because the progress bar is made visible
                // further down.
                tvConvertSpeed.setVisibility(View.INVISIBLE);
            }

            if (null != tvState) {
                // For example, convertPro 0 with type 2 shows the speed in the lighter blue. Type
                // 1 shows compressing and type 13 shows splitting. Any other case shows the
                // formatted percentage: convertPro 40 gives "40%", and type 3 at 0 gives "0%".
                if (convertPro <= 0 && convertType != 1 && convertType != 3 && convertType != 13) {
                    ((TextView) tvState).setText(task.getConvertSpeed());
                    ((TextView) tvState).setTextColor(ContextCompat.getColor(mContext, R.color.text_blue_500));
                } else {
                    if (convertType == 1) {
                        ((TextView) tvState).setText(mContext.getString(R.string.compressing));
                    } else if (convertType == 13) {
                        ((TextView) tvState).setText(mContext.getString(R.string.splitting));
                    } else
                        ((TextView) tvState).setText(String.format(mContext.getString(R.string.convert_convert), String.valueOf(convertPro + "%")));
                    ((TextView) tvState).setTextColor(ContextCompat.getColor(mContext, R.color.text_blue_700));
                }
            }

            View tvConvertPro = getViewByPosition(position + 1, R.id.download_info);
            if (null != tvConvertPro) {
                if (convertPro <= 0 && convertType != 1 && convertType != 3 && convertType != 13) {
                    // Type 10 shows the raw current and total values unformatted; other download
                    // types go through formatFileSize. The conversion display clears this text.
                    if (convertType == 10) {
                        ((TextView) tvConvertPro).setText(task.getCurrentProgress() + "/" + task.getFileSize());
                    } else {
                        ((TextView) tvConvertPro).setText(FileNameUtils.formatFileSize(task.getCurrentProgress()) + "/" + FileNameUtils.formatFileSize(task.getFileSize()));
                    }
                } else {
                    ((TextView) tvConvertPro).setText("");
                }
            }

            View progressBar = getViewByPosition(position + 1, R.id.download_progress);
            if (null != progressBar) {
                // The bar is always made visible here. A positive convertPro is used directly as
                // the bar value with the conversion drawable.
                progressBar.setVisibility(View.VISIBLE);
                //转换进度
                if (convertPro > 0) {
                    ((ProgressBar) progressBar).setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.bg_convert_progress));
                    ((ProgressBar) progressBar).setProgress(convertPro);
                } else {
                    ((ProgressBar) progressBar).setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.bg_download_progress));
                    // For example, 300 of 1200 gives 30000 / 1200 = 25; a zero file size gives 0.
                    long fileSize = task.getFileSize();
                    ((ProgressBar) progressBar).setProgress(
                            fileSize == 0 ? 0 : (int) ((task.getCurrentProgress() * 100) / fileSize));
                }
            }
        }
    }

    public void refreshItem(DownloadTask task) {
        int itemPosition = findPositionByUrl(task.getKey());
        // An unknown key leaves the list unchanged.
        if (itemPosition > -1) {
            // setData takes the raw position; only the getViewByPosition lookups in updateItemProgress add 1.
            setData(itemPosition, task.getEntity());
        }
    }
}
