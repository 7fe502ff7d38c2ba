/*
 * Asks for a folder name in a BaseDialog with cancel and OK buttons, and passes the trimmed name
 * to OnNewFolderClickListener on confirm.
 */
package com.mirizo.downloader.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mirizo.downloader.R;

public class NewFolderDialog extends BaseDialog implements View.OnClickListener {
    private OnNewFolderClickListener listener;

    EditText nameInput;

    public NewFolderDialog(Context context, OnNewFolderClickListener listener) {
        super(context, R.layout.dialog_new_folder);
        this.listener = listener;

        initViews();
    }

    private void initViews() {
        cancelButton.setText(R.string.dialog_button_cancel);
        confirmButton.setText(R.string.dialog_button_ok);

        nameInput = contentView.findViewById(R.id.name_input);
    }

    /**
     * Empty or whitespace-only input is ignored and the field keeps its text. A valid name clears
     * the field first, so the next use starts empty. This method does not dismiss the dialog
     * itself.
     */
    @Override
    public void onConfirm() {
        String name = nameInput.getText().toString().trim();
        if (!TextUtils.isEmpty(name)) {
            nameInput.setText("");
            if (listener != null) {
                listener.onFolderCreated(name);
            }
        }
    }

    public interface OnNewFolderClickListener {
        void onFolderCreated(String name);
    }
}
