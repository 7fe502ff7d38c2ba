/*
 * Base for the app's confirm/cancel dialogs. The constructor inflates the layout through
 * setLayout, looks up optional cancel, confirm, title and message views, and sizes the window to
 * full width and wrapped height with side padding. A cancel click hides the soft keyboard,
 * dismisses and notifies cancelListener, and a confirm click dismisses and then calls the
 * subclass's onConfirm. Subclasses may override setLayout, which runs inside this constructor
 * before their own field initializers.
 */
package com.mirizo.downloader.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.activity.ComponentDialog;
import androidx.activity.OnBackPressedCallback;
import com.mirizo.downloader.R;

public abstract class BaseDialog extends ComponentDialog
        implements View.OnClickListener {

    protected final Context context;

    protected TextView cancelButton;
    protected TextView confirmButton;

    protected TextView titleView;
    protected TextView messageView;

    protected View contentView;

    protected OnCancelListener cancelListener;

    public BaseDialog(Context context, int layoutId) {
        super(context, R.style.BaseDialog);
        this.context = context;
        setLayout(layoutId);
        // Outside touches cancel by default; subclasses such as AnalyzingDialog switch this off
        // after super returns.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // -1 and -2 are the LayoutParams MATCH_PARENT and WRAP_CONTENT values.
        params.width = -1;
        params.height = -2;
        int padding = context.getResources()
                .getDimensionPixelSize(2131165412);
        View decorView = window.getDecorView();
        // Horizontal padding only, applied equally on left and right of the decor view.
        decorView.setPadding(padding, 0, padding, 0);
        window.setAttributes(params);
    }

    public void setLayout(int id) {
        contentView = LayoutInflater.from(context)
                .inflate(id, null);
        setContentView(contentView);
        cancelButton = contentView.findViewById(R.id.id_dialog_cancel_tv);
        confirmButton = contentView.findViewById(R.id.id_dialog_confirm_tv);
        titleView = contentView.findViewById(R.id.titleText);
        messageView = contentView.findViewById(R.id.contentText);

        // These checks let layouts without the buttons inflate. Subclasses that set text on the
        // buttons rely on their layouts containing them.
        if (null != cancelButton) {
            cancelButton.setOnClickListener(this);
        }
        if (null != confirmButton) {
            confirmButton.setOnClickListener(this);
        }
    }

    public abstract void onConfirm();

    protected final void addBackCallback(Runnable runnable) {
        // The callback is tied to this dialog's lifecycle. Passing an empty runnable swallows back
        // presses entirely.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                runnable.run();
            }
        });
    }

    public void setCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_dialog_cancel_tv) {
            // Only the cancel path hides the keyboard, and it skips that step when the window has
            // no decor view yet.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            View touchView = getWindow().peekDecorView();
            if (touchView != null) {
                imm.hideSoftInputFromWindow(touchView.getWindowToken(), 0);
            }
            dismiss();
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        } else if (id == R.id.id_dialog_confirm_tv) {
            // Dismiss happens before onConfirm, and subclasses read their views in onConfirm after
            // the dialog is already dismissed.
            dismiss();
            onConfirm();
        }
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
