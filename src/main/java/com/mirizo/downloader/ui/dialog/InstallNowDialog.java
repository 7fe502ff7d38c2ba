/*
 * An update prompt built on CloseButtonDialog. showUpdate puts a version hint into the message
 * view, shows the dialog and sends a "live_update" report. Tapping the action view dismisses the
 * dialog, calls the install listener and reports an "updateNow" event with the message text and
 * the current time.
 */
package com.mirizo.downloader.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorbeTra.ReportDataHelper;
import com.mirizo.downloader.R;
import com.mirizo.downloader.utils.MediaFormatUtils;

import app.dialog.CloseButtonDialog;

public class InstallNowDialog extends CloseButtonDialog {
    private OnInstallNowClickListener installListener;
    private TextView versionView;

    public interface OnInstallNowClickListener {
        void onInstallNow();
    }

    public InstallNowDialog(Context context, OnInstallNowClickListener listener) {
        super(context, R.layout.dialog_install_now_content);
        installListener = listener;
    }

    @Override
    public void initView(int resId) {
        // super.initView runs first so that contentView is set before the views are looked up.
        super.initView(resId);
        versionView = contentView.findViewById(R.id.dialog_message);
        TextView textView = contentView.findViewById(R.id.dialog_action);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                installListener.onInstallNow();
                // The whole message text is reported, including the hint prefix. For example, a
                // hint "New version: " with version "2.1" reports "New version: 2.1", not "2.1".
                String versionNew = versionView.getText().toString();
                ReportDataHelper.Companion.getInstance().sendUpdateDatas(versionNew,
                        "updateNow",
                        MediaFormatUtils.formatDate(System.currentTimeMillis() / 1000L, null));
            }
        });
    }

    public void showUpdate(String versionName) {
        versionView.setText(context.getString(R.string.update_version_hint) + versionName);
        show();
        ReportDataHelper.Companion.getInstance().sendUIReportDatas("live_update");
    }
}
