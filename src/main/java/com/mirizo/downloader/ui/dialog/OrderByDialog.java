/*
 * Two-option sort picker built on BaseTwoOptionDialog. The first option maps to onNegative and the
 * second to onPositive of OnOrderListener, and each choice dismisses the dialog before notifying.
 */
package com.mirizo.downloader.ui.dialog;

import android.content.Context;

import com.mirizo.downloader.R;

import app.dialog.BaseTwoOptionDialog;

public class OrderByDialog extends BaseTwoOptionDialog {

    public OnOrderListener listener;

    public OrderByDialog(Context context, OnOrderListener listener) {
        super(context);
        this.listener = listener;

        setDialogTitle(R.string.dialog_title_order_by);
        setFirstOptionContent(R.string.dialog_order_by_ad_order, R.mipmap.icon_order_by_download_time_normal, R.mipmap.icon_order_by_download_time_checked);
        setSecondOptionContent(R.string.dialog_order_by_area_order, R.mipmap.icon_order_by_name_normal, R.mipmap.icon_order_by_name_checked);
    }

    @Override
    public void onSecondOptionSelected() {
        dismiss();

        if (listener != null) {
            listener.onPositive();
        }
    }

    @Override
    public void onFirstOptionSelected() {
        dismiss();

        if (listener != null) {
            listener.onNegative();
        }
    }

    /**
     * Preselects an option and then shows the dialog: 0 selects the first option, and any other
     * value, such as 1 or -1, selects the second.
     */
    public void selectOrder(int order) {
        if (order == 0) {
            selectFirstOption();
        } else {
            selectSecondOption();
        }

        super.show();
    }

    public interface OnOrderListener {
        void onPositive();

        void onNegative();
    }
}
