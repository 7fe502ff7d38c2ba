/*
 * Fills the title, message and both button labels of a dialog built on the dialog_layout_common
 * layout, and passes a confirm on to the optional listener; with a null listener, confirming does
 * nothing.
 */
package com.mirizo.downloader.ui.dialog

import android.content.Context
import com.mirizo.downloader.R

class CommonDialog(
    context: Context?,
    title: String,
    content: String,
    sure: String,
    cancel: String,
    private var sureListener: OnSureListener?
) : BaseDialog(context, R.layout.dialog_layout_common) {

    init {
        titleView.text = title
        messageView.text = content
        cancelButton.text = cancel
        confirmButton.text = sure
    }

    override fun onConfirm() {
        sureListener?.onConfirm()
    }

    interface OnSureListener {
        fun onConfirm()
    }
}
