package com.mirizo.downloader.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.AuthorizeInfo;

public class AuthorizeDialog extends BaseDialog {

    private AuthorizeInfo authorizeInfo;
    private final OnAuthorizeListener listener;

    /**
     * info must be non-null; its total fills the format argument of the content text.
     */
    public AuthorizeDialog(Context context, AuthorizeInfo info, OnAuthorizeListener listener) {
        super(context, 2131492932);
        this.listener = listener;
        this.authorizeInfo = info;
        TextView editText = contentView.findViewById(R.id.content);
        editText.setText(String.format(context.getString(2131820653), String.valueOf(info.total)));
        cancelButton.setText(2131820811);
        confirmButton.setText(2131820965);
    }

    @Override
    public void onConfirm() {
        if (listener != null) {
            listener.close();
        }
    }

    /**
     * Replaces the base handling. The button bound as cancelButton dismisses and requests
     * authorization; the confirm one dismisses, then calls close through onConfirm.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == 2131296592) {
            dismiss();
            if (listener != null) {
                listener.onAuthorize(authorizeInfo);
            }
        } else if (id == 2131296596) {
            dismiss();
            onConfirm();
        }
    }

    public interface OnAuthorizeListener {
        void onAuthorize(AuthorizeInfo info);

        void close();
    }
}
