/*
 * Asks before clearing history, using the text in dialog_clean_history. It relabels the buttons
 * and calls onCleanHistory on confirm; cancel only dismisses.
 */
package com.mirizo.downloader.ui.dialog;

import android.content.Context;
import com.mirizo.downloader.R;

public class CleanHistoryDialog extends BaseDialog {

    private final OnCleanHistoryListener listener;

    public CleanHistoryDialog(Context context, OnCleanHistoryListener listener) {
        super(context, R.layout.dialog_clean_history);
        this.listener = listener;
        cancelButton.setText(R.string.action_cancel);
        confirmButton.setText(R.string.clean_history_confirm);
    }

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
