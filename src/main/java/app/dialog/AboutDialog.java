package app.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.dorbeTra.ReportDataHelper;
import com.mirizo.downloader.R;

import broadcast.LocalBroadcastHelper;
import log.Logger;

public class AboutDialog extends CloseButtonDialog implements View.OnClickListener {

    /**
     * These two fields have no initializer, so the values initView assigns during the super
     * constructor are not reset afterwards.
     */
    private TextView statusText;
    private TextView updateButton;

    public AboutDialog(Context context) {
        super(context, R.layout.dialog_about);
    }

    /**
     * Reads versionName from this app's own PackageInfo. If the package lookup throws
     * NameNotFoundException it returns "", and the label then shows only its prefix.
     */
    private String getVersionName() {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo appInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return appInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void initView(int layout) {
        // Runs from inside the CloseButtonDialog constructor, after it has set context, so context
        // is usable here while this class's field initializers have not run yet.
        super.initView(layout);
        TextView item1Text = contentView.findViewById(R.id.tvItem1);
        statusText = contentView.findViewById(R.id.tvItem2);
        // INVISIBLE rather than GONE keeps the status row's space until a broadcast fills it in.
        statusText.setVisibility(View.INVISIBLE);
        updateButton = contentView.findViewById(R.id.tvItem3);
        TextView copyrightText = contentView.findViewById(R.id.tvCopyRight);
        item1Text.setText(context.getResources().getString(R.string.label_version) + getVersionName());
        copyrightText.setText(context.getResources().getString(R.string.mirizo_copyright));
        updateButton.setOnClickListener(this);
        //设置上报popup ui数据
        ReportDataHelper.Companion.getInstance().sendUIReportDatas("about");
    }

    /**
     * Handles only the "update.result.state" action. A missing "state" extra reads as 0 and falls
     * through to the default case, so nothing changes. 101 shows the check-version error and hides
     * the button. 102 shows the new version name with an enabled update button. 104 and 105 show
     * the same text with a disabled downloading button.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("update.result.state".equals(intent.getAction())) {
                int state = intent.getIntExtra("state", 0);
                String version = "";
                switch (state) {
                    case 101:
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText(AboutDialog.this.context.getResources().getString(R.string.message_error_check_version));
                        updateButton.setVisibility(View.GONE);
                        break;
                    case 102:
                        // For example, a versionName extra of "2.1" gives the new-version label
                        // followed by "2.1".
                        version = intent.getStringExtra("versionName");
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText(AboutDialog.this.context.getResources().getString(R.string.label_new_version) + version);
                        updateButton.setText(R.string.action_update);
                        updateButton.setVisibility(View.VISIBLE);
                        updateButton.setEnabled(true);
                        break;
                    case 104:
                    case 105:
                        version = intent.getStringExtra("versionName");
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText(AboutDialog.this.context.getResources().getString(R.string.label_new_version) + version);
                        updateButton.setText(R.string.btn_downloading);
                        updateButton.setVisibility(View.VISIBLE);
                        updateButton.setEnabled(false);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    public void display() {
        show();
    }

    @Override
    public void onClick(View v) {

        // Calling super first lets the close button dismiss the dialog before this class checks
        // its own ids.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tvItem3:
                dismiss();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update.result.state");
        // Uses the application context for the helper instance, and onStop unregisters with the
        // same instance.
        LocalBroadcastHelper.getInstance(context.getApplicationContext()).registerReceiver(updateReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastHelper.getInstance(context.getApplicationContext()).unregisterReceiver(updateReceiver);
        Logger.e("onStop ");
    }
}
