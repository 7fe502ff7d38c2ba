/*
 * Confirmation dialog that shows a URL and, on confirm, passes it to OnOpenPageListener.
 */
package com.mirizo.downloader.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import com.mirizo.downloader.R;

public class OpenPageDialog extends BaseDialog{

    OnOpenPageListener listener;

    private TextView urlView;

    private String url;

    public OpenPageDialog(Context context, OnOpenPageListener listener) {
        super(context,R.layout.dialog_open_page);
        this.listener = listener;

        initViews();
    }

    private void initViews() {
        urlView = contentView.findViewById(R.id.url);
        cancelButton.setText(R.string.dialog_button_cancel);
        confirmButton.setText(R.string.open_page_dialog_confirm_ok);
    }

    /**
     * url stays null until setUrl is called, so without that call the listener receives null.
     */
    @Override
    public void onConfirm() {
        if(listener != null){
            listener.onOpenPage(url);
        }
    }

    /**
     * Stores the string form for onConfirm and shows the same text; url must not be null.
     */
    public void setUrl(CharSequence url) {
        this.url = url.toString();
        urlView.setText(url.toString());
    }

    public interface OnOpenPageListener{
        void onOpenPage(String url);
    }
}
