/*
 * Delete confirmation for downloads that fills the title, message and button labels from string
 * resources. One constructor uses the single-item title with delete_download_tip. The other picks
 * plural texts when videoCount exceeds 1 and singular texts otherwise, so 0 and 1 both read as one
 * item. Confirm calls onClean with no argument.
 */
package com.mirizo.downloader.ui.dialog;

import android.content.Context;
import android.widget.TextView;
import com.mirizo.downloader.R;

public class CleanDownloadDialog extends BaseDialog {

    private final OnCleanDownloadListener listener;

    public CleanDownloadDialog(Context context, OnCleanDownloadListener listener) {
        super(context, R.layout.dialog_clean_download);
        this.listener = listener;
        setMessage(R.string.delete_download_tip);
    }

    /**
     * Example: videoCount 3 selects the all-items texts, while 1, 0 or a negative count selects
     * the single-item texts.
     */
    public CleanDownloadDialog(Context context, int videoCount, OnCleanDownloadListener listener) {
        super(context, R.layout.dialog_clean_download);
        this.listener = listener;
        if (videoCount > 1) {
            setMultiMessages();
        } else {
            setSingleMessages();
        }
    }

    private void setMultiMessages() {
        // The layout must contain both text views; each setter looks them up again.
        TextView title =
                contentView.findViewById(R.id.id_clean_download_title);
        TextView message = contentView.findViewById(R.id.id_clean_download_content);

        String clearAllItems =
                context.getResources().getString(R.string.delete_all_items_title);
        String tipMessage = context.getResources().getString(R.string.delete_all_items_tip);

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
                context.getResources()
                        .getString(R.string.delete_item_title);
        String tipMessage = context.getResources().getString(R.string.delete_item_tip);

        title.setText(clearSingleItem);
        message.setText(tipMessage);

        cancelButton.setText(R.string.action_cancel);
        confirmButton.setText(R.string.dialog_delete);
    }

    /**
     * The title is always the single-item title; only the message comes from stringResId.
     */
    private void setMessage(int stringResId) {
        TextView title =
                contentView.findViewById(R.id.id_clean_download_title);
        TextView message = contentView.findViewById(R.id.id_clean_download_content);

        String clearAllItems =
                context.getResources().getString(R.string.delete_item_title);
        String tipMessage = context.getResources().getString(stringResId);

        title.setText(clearAllItems);
        message.setText(tipMessage);

        cancelButton.setText(R.string.action_cancel);
        confirmButton.setText(R.string.dialog_delete);
    }

    @Override
    public void onConfirm() {
        if (listener != null) {
            listener.onClean();
        }
    }

    public interface OnCleanDownloadListener {
        void onClean();
    }
}
