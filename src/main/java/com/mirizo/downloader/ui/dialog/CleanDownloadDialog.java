package com.mirizo.downloader.ui.dialog;

import android.content.Context;
import android.widget.TextView;

public class CleanDownloadDialog extends BaseDialog {

    private final OnCleanDownloadListener listener;

    /**
     * Single-item title with the message taken from the given resource.
     */
    public CleanDownloadDialog(Context context, OnCleanDownloadListener listener) {
        super(context, 2131492935);
        this.listener = listener;
        setMessage(2131820689);
    }

    /**
     * videoCount above 1 picks the multi-item text; 1, 0 or negative get the single-item text.
     */
    public CleanDownloadDialog(Context context, int videoCount, OnCleanDownloadListener listener) {
        super(context, 2131492935);
        this.listener = listener;
        if (videoCount > 1) {
            setMultiMessages();
        } else {
            setSingleMessages();
        }
    }

    /**
     * All three text variants share the same button labels.
     */
    private void setMultiMessages() {
        TextView title =
                contentView.findViewById(2131296556);
        TextView message = contentView.findViewById(2131296555);

        String clearAllItems =
                context.getResources().getString(2131820692);
        String tipMessage = context.getResources().getString(2131820693);

        title.setText(clearAllItems);
        message.setText(tipMessage);

        cancelButton.setText(2131820652);
        confirmButton.setText(2131820688);
    }

    private void setSingleMessages() {
        TextView title =
                contentView.findViewById(2131296556);
        TextView message = contentView.findViewById(2131296555);

        String clearSingleItem =
                context.getResources()
                        .getString(2131820690);
        String tipMessage = context.getResources().getString(2131820691);

        title.setText(clearSingleItem);
        message.setText(tipMessage);

        cancelButton.setText(2131820652);
        confirmButton.setText(2131820688);
    }

    /**
     * The title is always the single-item one; only the message varies.
     */
    private void setMessage(int stringResId) {
        TextView title =
                contentView.findViewById(2131296556);
        TextView message = contentView.findViewById(2131296555);

        String clearAllItems =
                context.getResources().getString(2131820690);
        String tipMessage = context.getResources().getString(stringResId);

        title.setText(clearAllItems);
        message.setText(tipMessage);

        cancelButton.setText(2131820652);
        confirmButton.setText(2131820688);
    }

    /**
     * Fires after the base click handler has already dismissed the dialog.
     */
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
