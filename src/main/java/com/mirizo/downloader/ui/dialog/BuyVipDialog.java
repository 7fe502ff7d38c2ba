/*
 * Premium purchase prompt tied to one productId. Confirm calls onBuyNow, while the cancel button
 * and a system cancel (back or outside touch) both report onBuyCancelled with the same id.
 */
package com.mirizo.downloader.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;
import com.mirizo.downloader.R;

/**
 * 购买Premium对话框
 */
public class BuyVipDialog extends BaseDialog {
    private final OnBuyNowListener listener;
    private String productId;
    /**
     * This field initializer runs after BaseDialog's constructor has inflated the layout, so
     * contentView is already set.
     */
    private TextView tipView = contentView.findViewById(R.id.id_clean_history_content);

    public BuyVipDialog(String productId, Context context, OnBuyNowListener listener) {
        super(context, R.layout.dialog_buy_vip);
        this.listener = listener;
        this.productId = productId;

        // The cancel view carries the OK label; tapping it counts as declining the purchase.
        cancelButton.setText(R.string.dialog_ok);

        confirmButton.setText(R.string.buy_now);

        setCancelListener(() -> {
            if (listener != null) {
                listener.onBuyCancelled(productId);
            }
        });

        // dismiss() from the cancel button does not fire this listener, so a single close reports
        // onBuyCancelled once.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onBuyCancelled(productId);
                }
            }
        });
    }


    @Override
    public void onConfirm() {
        if (listener != null) {
            listener.onBuyNow(productId);
        }
    }

    public interface OnBuyNowListener {
        void onBuyNow(String productId);

        void onBuyCancelled(String productId);
    }
}
