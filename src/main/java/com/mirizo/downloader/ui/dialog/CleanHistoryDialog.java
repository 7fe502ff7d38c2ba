package com.mirizo.downloader.ui.dialog;

import android.content.Context;

public class CleanHistoryDialog extends BaseDialog {

    private final OnCleanHistoryListener listener;

    /**
     * Sets the button labels; the texts come from the layout.
     */
    public CleanHistoryDialog(Context context, OnCleanHistoryListener listener) {
        super(context, 2131492937);
        this.listener = listener;
        cancelButton.setText(2131820652);
        confirmButton.setText(2131820661);
    }

    /**
     * Called after dismiss by the base click handler.
     */
    @Override
    public void onConfirm() {
        if (listener != null) {
            listener.onCleanHistory();
        }
    }

    public interface OnCleanHistoryListener {
        void onCleanHistory();
    }
}
