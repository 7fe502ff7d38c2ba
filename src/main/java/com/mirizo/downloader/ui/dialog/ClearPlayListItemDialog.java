package com.mirizo.downloader.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 播放列表相关的
 */
public class ClearPlayListItemDialog extends BaseDialog {

    private final CheckBox checkBox;
    private OnCleanPlayListItemListener listener;

    /**
     * Same layout as the download variant, with playlist texts. videoCount above 1 picks the
     * multi-item text.
     */
    public ClearPlayListItemDialog(Context context, int videoCount, OnCleanPlayListItemListener listener) {
        super(context, 2131492938);
        this.listener = listener;
        if (videoCount > 1) {
            setMultiMessages();
        } else {
            setSingleMessages();
        }
        // Both views must exist in the layout; the row toggles the checkbox when tapped.
        LinearLayout checkAllVideos = findViewById(2131296593);
        checkBox = findViewById(2131296620);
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

    /**
     * Both variants share the same button labels.
     */
    private void setMultiMessages() {
        TextView title =
                contentView.findViewById(2131296556);
        TextView message = contentView.findViewById(2131296555);

        String clearAllItems =
                context.getResources().getString(2131821056);
        String tipMessage = context.getResources().getString(2131821057);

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
                context.getResources().getString(2131821054);
        String tipMessage =
                context.getResources().getString(2131821055);

        title.setText(clearSingleItem);
        message.setText(tipMessage);

        cancelButton.setText(2131820652);
        confirmButton.setText(2131820688);
    }

    /**
     * Passes the checkbox state at the moment confirm was pressed.
     */
    @Override
    public void onConfirm() {
        if (listener != null) {
            listener.onClean(checkBox.isChecked());
        }
    }

    public interface OnCleanPlayListItemListener {
        void onClean(boolean isChecked);
    }
}
