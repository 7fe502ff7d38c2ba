package com.mirizo.downloader.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ClearDownLoadItemDialog extends BaseDialog {

    private final CheckBox checkBox;
    private OnCleanDownloadItemListener listener;

    /**
     * videoCount above 1 picks the multi-item text; 1 or less gets the single-item text.
     */
    public ClearDownLoadItemDialog(Context context, int videoCount, OnCleanDownloadItemListener listener) {
        super(context, 2131492938);
        this.listener = listener;
        if (videoCount > 1) {
            setMultiMessages();
        } else {
            setSingleMessages();
        }
        // Looked up after setLayout has set the content; the layout must hold both views or the
        // constructor fails.
        LinearLayout checkAllVideos = findViewById(2131296593);
        checkBox = findViewById(2131296620);
        // Tapping anywhere on the row toggles the checkbox.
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
                context.getResources().getString(2131820695);
        String tipMessage = context.getResources().getString(2131820696);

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
                context.getResources().getString(2131820697);
        String tipMessage = context.getResources().getString(2131820694);

        title.setText(clearSingleItem);
        message.setText(tipMessage);

        cancelButton.setText(2131820652);
        confirmButton.setText(2131820688);
    }

    /**
     * Passes whether the checkbox was ticked when confirm was pressed.
     */
    @Override
    public void onConfirm() {
        if (listener != null) {
            listener.onClean2(checkBox.isChecked());
        }
    }

    public interface OnCleanDownloadItemListener {
        void onClean2(boolean isChecked);
    }
}
