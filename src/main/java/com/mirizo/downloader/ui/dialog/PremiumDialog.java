/*
 * Upgrade prompt that shows a feature icon and title and offers upgrade or close, reporting the
 * choice to a PremiumCloseListener along with the itemKey given at construction. The constructor
 * inflates the layout, sets full width with dp_40 side padding and content height, and registers a
 * back-press callback. Callers set the listener with setCloseListener and open the dialog with
 * showWithContent, which fills in the icon and title before showing. Close, back press and upgrade
 * all dismiss; a tap outside also dismisses, but without calling the listener.
 */
package com.mirizo.downloader.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentDialog;
import androidx.activity.OnBackPressedCallback;

import com.mirizo.downloader.R;

public class PremiumDialog extends ComponentDialog implements View.OnClickListener {
    protected Context context;

    private ImageView iconView;
    private TextView titleText;

    private String sourceTag;

    private PremiumCloseListener closeListener;
    private String itemKey;

    public PremiumDialog(Context context, String itemKey) {
        super(context, R.style.musicListDialogTheme);
        this.context = context;
        this.itemKey = itemKey;

        // Must run here, because showWithContent writes to iconView and titleText.
        inflateContent(R.layout.view_premium_if);

        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        android.view.WindowManager.LayoutParams params = window.getAttributes();

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        int padding = this.context.getResources().getDimensionPixelSize(R.dimen.dp_40);
        // Decor view padding shrinks the MATCH_PARENT width by dp_40 on each side.
        window.getDecorView().setPadding(padding, 0, padding, 0);

        window.setAttributes(params);

        // An enabled callback with this dialog as lifecycle owner, so back goes through
        // notifyCloseAndDismiss and the listener hears onDismiss.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                notifyCloseAndDismiss();
            }
        });
    }

    /**
     * Reports first and dismisses second; onClick does the reverse.
     */
    private void notifyCloseAndDismiss() {
        if(closeListener != null){
            closeListener.onDismiss();
        }

        dismiss();
    }

    /**
     * Public, so it can be called again with another layout. That layout must contain
     * feature_image, premium_title, upgrade_button and close_button, since the two buttons get
     * listeners without a null check.
     */
    public void inflateContent(int premiumContent) {
        View content = LayoutInflater.from(context).inflate(premiumContent, null);

        setContentView(content);

        this.iconView = content.findViewById(R.id.feature_image);
        this.titleText = content.findViewById(R.id.premium_title);
        TextView upgradeButton = content.findViewById(R.id.upgrade_button);
        ImageButton closeButton = content.findViewById(R.id.close_button);

        closeButton.setOnClickListener(this);
        upgradeButton.setOnClickListener(this);
    }

    public void setCloseListener(PremiumCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void showWithContent(int icon ,int title, String sourceTag) {
        this.iconView.setImageResource(icon);
        this.titleText.setText(title);
        this.sourceTag = sourceTag;

        show();
    }

    @Override
    public void onClick(View v) {
        // Upgrade reports onUpgrade with itemKey; close reports onDismiss, as back does. Both
        // dismiss first.
        if (v.getId() == R.id.upgrade_button) {
            dismiss();
            if(closeListener != null){
                closeListener.onUpgrade(itemKey);
            }
        } else if (v.getId() == R.id.close_button) {

            dismiss();
            if(closeListener != null){
                closeListener.onDismiss();
            }
        }
    }

    public interface PremiumCloseListener{
        void onDismiss();
        void onUpgrade(String key);
    }
}
