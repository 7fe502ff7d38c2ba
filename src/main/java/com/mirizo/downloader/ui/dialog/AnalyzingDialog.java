/*
 * A progress dialog the user cannot dismiss: it ignores outside touches and the back key is
 * swallowed by an empty callback. The confirm view dismisses it and forwards to the listener's
 * onCancel.
 */
package com.mirizo.downloader.ui.dialog;

import android.content.Context;
import com.mirizo.downloader.R;

public class AnalyzingDialog extends BaseDialog {

    private AnalyzingDialogListener listener;

    public AnalyzingDialog(Context context) {
        super(context, R.layout.dialog_analyzing);
        setCanceledOnTouchOutside(false);
        // 屏蔽返回键
        addBackCallback(() -> {
        });
    }

    @Override
    public void onConfirm() {
        // With no listener set, a confirm click only dismisses the dialog.
        if (listener != null) {
            listener.onCancel();
        }
    }

    public void setListener(AnalyzingDialogListener analyzingDialogListener) {
        this.listener = analyzingDialogListener;
    }

    public interface AnalyzingDialogListener {
        void onCancel();
    }
}
