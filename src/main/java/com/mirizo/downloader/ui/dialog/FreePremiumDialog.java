/*
 * A free-premium offer dialog. It inflates its layout and sizes its window in the constructor,
 * then fills in and shows the offer through showFree. Close, confirm and learn-more taps map to
 * onDismiss, onUpgrade with the constructor's itemId, and onContinue on a PremiumCloseListener,
 * and each tap then dismisses the dialog. The window takes full width with side padding, and an
 * outside tap closes the dialog without calling any listener method.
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

public class FreePremiumDialog extends Dialog implements View.OnClickListener {
    protected Context context;
    private String itemId;
    private TextView titleView;
    private TextView messageView;
    private PremiumCloseListener closeListener;

    public FreePremiumDialog(Context context, String itemId) {
        super(context, R.style.BaseDialog);
        this.context = context;
        this.itemId = itemId;
        initLayout(R.layout.dialog_view_premium_free);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        int padding = context.getResources().getDimensionPixelSize(R.dimen.dialog_padding_margin);
        View decorView = window.getDecorView();
        decorView.setPadding(padding, 0, padding, 0);
        window.setAttributes(lp);
    }

    public void initLayout(int resId) {
        View view = LayoutInflater.from(context).inflate(resId, null);
        setContentView(view);
        titleView = view.findViewById(R.id.view_title);
        messageView = view.findViewById(R.id.view_message);
        Button confirmButton = view.findViewById(R.id.view_confirm);
        Button learnMoreButton = view.findViewById(R.id.view_learn_more);
        ImageView closeView = view.findViewById(R.id.view_close);
        closeView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        learnMoreButton.setOnClickListener(this);
    }

    public void setCloseListener(PremiumCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * tipNumber and the resolved name are formatted into one tip string. The order in which they
     * are passed depends on the language_type resource.
     */
    public void showFree(int tipNumber, int nameResId) {
        String name = context.getResources().getString(nameResId);
        String language = context.getString(R.string.language_type);
        String tip;
        // For "zh" or "jp" the name comes first, otherwise the number does. Example: with
        // tipNumber 3 and name "X", the arguments are ("X", 3) in zh or jp and (3, "X") elsewhere,
        // so each translation must use placeholders in the matching order.
        if ("zh".equals(language) || "jp".equals(language)) {
            tip = String.format(context.getResources().getString(R.string.access_to_our_premium_service_tip), name, tipNumber);
        } else {
            tip = String.format(context.getResources().getString(R.string.access_to_our_premium_service_tip), tipNumber, name);
        }
        messageView.setText(tip);
        titleView.setText(name);
        show();
    }

    @Override
    public void onClick(View v) {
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
            // Learn more reports onContinue, not onUpgrade, and still closes the dialog.
            case R.id.view_learn_more:
                if (closeListener != null) {
                    closeListener.onContinue();
                }
                dismiss();
                break;
            default:
        }
    }

    /**
     * The three methods match the three buttons. Each one runs just before the dialog is
     * dismissed.
     */
    public interface PremiumCloseListener {
        void onUpgrade(String itemId);

        void onContinue();

        void onDismiss();
    }
}
