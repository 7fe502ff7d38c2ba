/*
 * Tells the user the device limit is reached, with info.total formatted into the message. The two
 * buttons are reversed in meaning: the cancel view authorizes this device by passing authorizeInfo
 * to onAuthorize, and the confirm view calls close.
 */
package com.mirizo.downloader.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.AuthorizeInfo;

public class AuthorizeDialog extends BaseDialog {

    private AuthorizeInfo authorizeInfo;
    private final OnAuthorizeListener listener;

    public AuthorizeDialog(Context context, AuthorizeInfo info, OnAuthorizeListener listener) {
        super(context, R.layout.dialog_authorize);
        this.listener = listener;
        this.authorizeInfo = info;
        TextView editText = contentView.findViewById(R.id.content);
        // info must be non-null. total is turned into a string before it is formatted into the
        // tip.
        editText.setText(String.format(context.getString(R.string.authorize_device_limit_tip), String.valueOf(info.total)));
        cancelButton.setText(R.string.authorize_this_device);
        confirmButton.setText(R.string.dialog_ok);
    }

    @Override
    public void onConfirm() {
        if (listener != null) {
            listener.close();
        }
    }

    @Override
    public void onClick(View v) {
        // Overrides BaseDialog.onClick, so the cancel view neither hides the keyboard nor calls
        // cancelListener. Both branches dismiss before notifying the listener.
        int id = v.getId();
        if (id == R.id.id_dialog_cancel_tv) {
            dismiss();
            if (listener != null) {
                listener.onAuthorize(authorizeInfo);
            }
        } else if (id == R.id.id_dialog_confirm_tv) {
            dismiss();
            onConfirm();
        }
    }

    public interface OnAuthorizeListener {
        void onAuthorize(AuthorizeInfo info);

        void close();
    }
}
