/*
 * Confirmation dialog that shows a folder path and, on confirm, tells OnSelectFolerClickListener
 * that the folder was chosen.
 */
package com.mirizo.downloader.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mirizo.downloader.R;

public class SelectFolderDialog extends BaseDialog implements View.OnClickListener {
    private OnSelectFolerClickListener listener;

    public SelectFolderDialog(Context context,String folderPath, OnSelectFolerClickListener listener) {
        super(context, R.layout.dialog_select_folder);
        this.listener = listener;

        initViews(folderPath);
    }

    /**
     * The path is only displayed and onFolderSelected takes no argument, so the caller must keep
     * the path it passed in.
     */
    private void initViews(String folderPath) {
        cancelButton.setText(R.string.dialog_button_cancel);
        confirmButton.setText(R.string.select_folder_dialog_select);

        TextView folderText = contentView.findViewById(R.id.folder_path);
        folderText.setText(folderPath);
    }

    @Override
    public void onConfirm() {
        if (listener != null) {
            listener.onFolderSelected();
        }
    }

    public interface OnSelectFolerClickListener {
        void onFolderSelected();
    }
}
