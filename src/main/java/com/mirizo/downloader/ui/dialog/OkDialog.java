/*
 * One-button message dialog: pressing OK dismisses it and then passes the stored message to
 * OnOkListener.
 */
package com.mirizo.downloader.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;

import com.mirizo.downloader.R;

public class OkDialog extends BaseDialog {
    private String message;
    private OnOkListener listener;

    public OkDialog(Context context, String message, OnOkListener listener) {
        super(context,R.layout.dialog_ok);
        initView();
        this.message = message;
        this.listener = listener;
    }

    /**
     * Inflates dialog_ok again as the content view and binds ok_button here. The click lambda
     * reads message and listener only when clicked, so setting them after initView in the
     * constructor still works.
     */
    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_ok, null);
        setContentView(contentView);
        confirmButton = contentView.findViewById(R.id.ok_button);

        if(confirmButton != null){
            confirmButton.setOnClickListener(v -> {
                dismiss();

                if(listener != null){
                    listener.onOk(message);
                }
            });
        }
    }

    /**
     * Does nothing; OK is handled by the click listener set in initView.
     */
    @Override
    public void onConfirm() {

    }

    public interface OnOkListener{
        void onOk(String message);
    }
}
