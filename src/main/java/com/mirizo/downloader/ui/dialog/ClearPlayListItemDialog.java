/*
 * Confirms removing songs from a playlist and offers a checkbox option. It uses the same layout
 * and row-toggle behavior as the download-task dialog, but with remove-song texts. More than one
 * song selects plural wording. Confirm sends the checkbox state to onClean.
 */
package com.mirizo.downloader.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.mirizo.downloader.R;

/**
 * 播放列表相关的
 */
public class ClearPlayListItemDialog extends BaseDialog {

    private final CheckBox checkBox;
    private OnCleanPlayListItemListener listener;

    /**
     * Example: videoCount 2 uses the remove-songs texts, while 1 or 0 uses the remove-song texts.
     */
    public ClearPlayListItemDialog(Context context, int videoCount, OnCleanPlayListItemListener listener) {
        super(context, R.layout.dialog_clear_items);
        this.listener = listener;
        if (videoCount > 1) {
            setMultiMessages();
        } else {
            setSingleMessages();
        }
        LinearLayout checkAllVideos = findViewById(R.id.id_dialog_click_layout);
        checkBox = findViewById(R.id.id_dialog_play_list_cb);
        // The whole row toggles the box, so users need not hit the small checkbox itself.
        checkAllVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                context.getResources().getString(R.string.remove_songs_title);
        String tipMessage = context.getResources().getString(R.string.remove_songs_tip);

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
                context.getResources().getString(R.string.remove_song_title);
        String tipMessage =
                context.getResources().getString(R.string.remove_song_tip);

        title.setText(clearSingleItem);
        message.setText(tipMessage);

        cancelButton.setText(R.string.action_cancel);
        confirmButton.setText(R.string.dialog_delete);
    }

    @Override
    public void onConfirm() {
        if (listener != null) {
            // Passes the state at confirm time. Without a listener the tap only dismisses.
            listener.onClean(checkBox.isChecked());
        }
    }

    public interface OnCleanPlayListItemListener {
        void onClean(boolean isChecked);
    }
}
