/*
 * Shows dialog_simple with the inherited close button, and turns off the outside-touch cancel that
 * the base constructor turned on.
 */
package app.dialog;

import android.content.Context;

import com.mirizo.downloader.R;

public class SimpleDialog extends CloseButtonDialog {

    public SimpleDialog(Context context) {
        super(context, R.layout.dialog_simple);
        setCanceledOnTouchOutside(false);
    }

}
