/*
 * Shows a progress message of the form current out of total, or a nothing message, in a dialog
 * that an outside touch cannot cancel. setLayout inflates the layout and keeps the message view
 * that the three text methods write to.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.mirizo.downloader.R;
import com.mirizo.downloader.ui.dialog.BaseDialog;

public class ProgressDialog extends BaseDialog {

    private int total;
    private TextView messageText;
    public ProgressDialog(Context context, int total) {
        super(context, R.layout.dialog_progress);
        this.total=total;
        setCanceledOnTouchOutside(false);
        // Passes an empty callback.
        addBackCallback(() -> { });
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void setLayout(int layout) {
        // messageText is assigned only here, so the text methods below need setLayout to have run
        // first.
        contentView=LayoutInflater.from(context).inflate(layout,null);
        setContentView(contentView);
        messageText=contentView.findViewById(R.id.tvProgressMessage);


    }

    /**
     * Uses the total given to the constructor. For example, progress 3 with total 10 passes "3"
     * and "10" to recently_added_progress_text.
     */
    public void setCurrentProgress(int progress){
        this.messageText.setText(String.format(this.context.getString(R.string.recently_added_progress_text),String.valueOf(progress),String.valueOf(total)));
    }

    /**
     * Uses the given total for this text only and leaves the stored total unchanged.
     */
    public void setProgressText(int progress,int total){
        this.messageText.setText(String.format(this.context.getString(R.string.recently_added_progress_text),String.valueOf(progress),String.valueOf(total)));
    }

    public void showEmptyMessage(){
        this.messageText.setText(this.context.getString(R.string.message_nothing));
    }
}
