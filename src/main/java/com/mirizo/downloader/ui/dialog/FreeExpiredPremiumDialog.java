/*
 * A premium-expired prompt whose title, message and action label come from string resources, and
 * which reports the user's choice to a PremiumCloseListener. The constructor inflates the layout
 * through initLayout and sizes the window. showExpired then fills the views and shows the dialog.
 * Tapping the close icon reports onDismiss, tapping the action button reports onUpgrade with the
 * itemId given at construction, and both taps dismiss the dialog.
 */
package com.mirizo.downloader.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirizo.downloader.R;

public class FreeExpiredPremiumDialog extends Dialog implements View.OnClickListener {
    protected Context context;
    private String itemId;
    private TextView titleView;
    private TextView messageView;
    private Button actionButton;
    private PremiumCloseListener closeListener;

    public FreeExpiredPremiumDialog(Context context, String itemId) {
        super(context, R.style.BaseDialog);
        this.context = context;
        this.itemId = itemId;
        initLayout(R.layout.dialog_view_premium_expired);
        // An outside tap closes the dialog without calling onDismiss, because onDismiss is reached
        // only through the close icon.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        int padding = context.getResources().getDimensionPixelSize(R.dimen.dialog_padding_margin);
        View decorView = window.getDecorView();
        // The width is MATCH_PARENT, and the side padding on the decor view keeps a margin from
        // the screen edges.
        decorView.setPadding(padding, 0, padding, 0);
        window.setAttributes(lp);
    }

    public void initLayout(int resId) {
        View view = LayoutInflater.from(context).inflate(resId, null);
        setContentView(view);
        titleView = view.findViewById(R.id.view_title);
        messageView = view.findViewById(R.id.view_message);
        actionButton = view.findViewById(R.id.view_confirm);
        ImageView closeView = view.findViewById(R.id.view_close);
        closeView.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    public void setCloseListener(PremiumCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void showExpired(int tipResId, int titleResId, int actionResId) {
        String title = context.getResources().getString(titleResId);
        // The tip string receives the resolved title as its only format argument. For example, a
        // tip of "%s has expired" and a title "Pro" give "Pro has expired".
        String tip = String.format(context.getResources().getString(tipResId), title);
        titleView.setText(title);
        messageView.setText(tip);
        actionButton.setText(actionResId);
        show();
    }

    @Override
    public void onClick(View v) {
        // The listener is optional. Each button still dismisses the dialog when no listener is
        // set.
        switch (v.getId()) {
            case R.id.view_close:
                if (closeListener != null) {
                    closeListener.onDismiss();
                }
                dismiss();
                break;
            case R.id.view_confirm:
                if (closeListener != null) {
                    closeListener.onUpgrade(itemId);
                }
                dismiss();
                break;
            default:
        }
    }

    public interface PremiumCloseListener {
        void onUpgrade(String itemId);

        void onDismiss();
    }
}
