/*
 * Abstract dialog shell that hands BaseDialog a null context and layout id 0.
 */
package com.mirizo.downloader.ui.dialog;

public abstract class AnalyzingFailDialog extends BaseDialog {

    protected AnalyzingFailDialog() {
        super(null, 0);
    }

    public interface AnalyzingFailDialogListener {
    }
}
