/*
 * Name entry for creating or renaming a playlist. The setLayout override runs during BaseDialog's
 * constructor and caches the input, counter and title views, so the constructor bodies can use
 * them. A text watcher is attached in onStart and removed in onStop, and it keeps a "length/60"
 * counter. On confirm, an empty name becomes the default playlist name in create mode, while in
 * edit mode an empty name sends nothing.
 */
package com.mirizo.downloader.ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import com.mirizo.downloader.R;

/**
 * 播放列表创建Dialog
 */
public class CreatePlayListDialog extends BaseDialog implements TextWatcher {

    private OnCreatePlayListListener listener; // 创建监听器
    /**
     * Its initializer runs after super returns; that is harmless because setLayout does not touch
     * it.
     */
    private boolean isEdit = false;

    /**
     * These three fields have no initializers on purpose: an initializer here would run after
     * setLayout and wipe the views it found.
     */
    private EditText nameInput;
    private TextView counterView;
    private TextView editTitleView;

    public CreatePlayListDialog(Context context, OnCreatePlayListListener listener) {
        super(context, R.layout.dialog_create_playlist);
        this.listener = listener;
    }

    public CreatePlayListDialog(Context context, int titleResId, OnCreatePlayListListener listener,
                                boolean isEdit, String playListName) {
        super(context, R.layout.dialog_create_playlist);
        this.listener = listener;
        // Only the edit constructor sets this title; the two-argument constructor keeps the
        // layout's own text.
        editTitleView.setText(titleResId);
        this.isEdit = isEdit;
        nameInput.setText(playListName);
        if (!TextUtils.isEmpty(playListName)) {
            // Selects the whole existing name so that typing replaces it.
            nameInput.setSelection(0, playListName.length());
        }
    }

    @Override
    public void onConfirm() {
        String playListName = nameInput.getText().toString().trim();
        // Example: create mode with "  " trims to "" and falls back to default_playlist_name,
        // while edit mode with "" reaches the next check and is dropped.
        if (!isEdit && TextUtils.isEmpty(playListName)) { // new playlist
            playListName = getContext().getString(R.string.default_playlist_name);
        }
        if (!TextUtils.isEmpty(playListName)) {
            // The input is cleared before the callback, so a reused dialog starts empty.
            nameInput.setText("");
            if (listener != null) {
                listener.onCreatePlayList(playListName);
            }
        }
    }

    @Override
    public void setLayout(int id) {
        super.setLayout(id);
        confirmButton.setText(R.string.dialog_ok);
        nameInput = findViewById(R.id.id_dialog_content_edit);
        counterView = findViewById(R.id.id_dialog_content_edit_num);
        editTitleView = findViewById(R.id.id_dialog_content_edit_title);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attaching in onStart and detaching in onStop keeps the counter from receiving updates
        // while the dialog is hidden.
        nameInput.addTextChangedListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        nameInput.removeTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int length = s.length();
        // Example: 12 typed characters show "12/60". This method only displays the count and does
        // not trim the input.
        String limitText = length + "/60"; // 已输入字符数
        counterView.setText(String.valueOf(limitText));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public interface OnCreatePlayListListener {
        void onCreatePlayList(String name);
    }
}
