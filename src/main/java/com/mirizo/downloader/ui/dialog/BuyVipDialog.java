package com.mirizo.downloader.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

/**
 * 购买Premium对话框
 */
public class BuyVipDialog extends BaseDialog {
    private final OnBuyNowListener listener;
    private String productId;
    /**
     * This initializer runs after the super constructor, so contentView is already inflated.
     */
    private TextView tipView = contentView.findViewById(2131296557);

    public BuyVipDialog(String productId, Context context, OnBuyNowListener listener) {
        super(context, 2131492934);
        this.listener = listener;
        this.productId = productId;

        cancelButton.setText(2131820965);

        confirmButton.setText(2131820644);

        // The cancel button and a system cancel each report once. dismiss() from the button does
        // not fire Dialog's OnCancelListener.
        setCancelListener(() -> {
            if (listener != null) {
                listener.onBuyCancelled(productId);
            }
        });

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
