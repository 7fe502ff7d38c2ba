/*
 * Delete confirmation for download tasks with an extra checkbox. Texts are plural when videoCount
 * exceeds 1 and singular otherwise. Tapping anywhere on the row toggles the checkbox, and confirm
 * passes its state to onClean2.
 */
package com.mirizo.downloader.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.mirizo.downloader.R;

public class ClearDownLoadItemDialog extends BaseDialog {

    /**
     * Assigned after the texts are set. It is read only in onConfirm, which can run only after
     * construction.
     */
    private final CheckBox checkBox;
    private OnCleanDownloadItemListener listener;

    public ClearDownLoadItemDialog(Context context, int videoCount, OnCleanDownloadItemListener listener) {
        super(context, R.layout.dialog_clear_items);
        this.listener = listener;
        if (videoCount > 1) {
            setMultiMessages();
        } else {
            setSingleMessages();
        }
        // findViewById on the dialog works here because setLayout already called setContentView
        // during super.
        LinearLayout checkAllVideos = findViewById(R.id.id_dialog_click_layout);
        checkBox = findViewById(R.id.id_dialog_play_list_cb);
        checkAllVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the state, the same as setChecked(!isChecked()).
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                } else {
                    checkBox.setChecked(true);
                }
            }
        });
    }

    private void setMultiMessages() {
        TextView title =
                contentView.findViewById(R.id.id_clean_download_title);
        TextView message = contentView.findViewById(R.id.id_clean_download_content);

        String clearAllItems =
                context.getResources().getString(R.string.clear_tasks_title);
        String tipMessage = context.getResources().getString(R.string.clear_tasks_tip);

        title.setText(clearAllItems);
        message.setText(tipMessage);

        cancelButton.setText(R.string.action_cancel);
        confirmButton.setText(R.string.dialog_delete);
    }

    private void setSingleMessages() {
        TextView title =
                contentView.findViewById(R.id.id_clean_download_title);
        TextView message = contentView.findViewById(R.id.id_clean_download_content);

        String clearSingleItem =
                context.getResources().getString(R.string.clear_task_title);
        String tipMessage = context.getResources().getString(R.string.clear_task_tip);

        title.setText(clearSingleItem);
        message.setText(tipMessage);

        cancelButton.setText(R.string.action_cancel);
        confirmButton.setText(R.string.dialog_delete);
    }

    @Override
    public void onConfirm() {
        if (listener != null) {
            // The checkbox is read after BaseDialog has dismissed the dialog; its state is still
            // intact at that point.
            listener.onClean2(checkBox.isChecked());
        }
    }

    public interface OnCleanDownloadItemListener {
        void onClean2(boolean isChecked);
    }
}
