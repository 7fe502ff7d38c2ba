/*
 * Builds an abstract base dialog that inflates a layout, wires an optional btn_close view to
 * dismiss(), and makes the window match the screen width and wrap its content height, with
 * simple_dialog_padding on the left and right. It is cancelable by an outside touch unless a
 * subclass turns that off.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.mirizo.downloader.R;

public abstract class CloseButtonDialog extends Dialog implements View.OnClickListener {

    protected View contentView;

    protected Context context;

    protected ImageButton closeButton;


    /**
     * Sets context before initView, because an overriding initView may use it while subclass
     * fields are still unset.
     */
    public CloseButtonDialog(Context context, int layout) {
        super(context, R.style.Theme_Mirizo_Dialog_Translate);
        this.context = context;
        initView(layout);
        setCanceledOnTouchOutside(true);

        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        int padding=this.context.getResources().getDimensionPixelSize(R.dimen.simple_dialog_padding);
        window.getDecorView().setPadding(padding,0,padding,0);
        window.setAttributes(lp);
    }

    public void initView(int layout) {
        contentView=LayoutInflater.from(context).inflate(layout, null);
        this.setContentView(contentView);
        closeButton = contentView.findViewById(R.id.btn_close);
        // A layout without btn_close is allowed, in which case only the back key or an outside
        // touch closes the dialog.
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 取消关闭
            case R.id.btn_close:
                dismiss();
                break;

            default:

        }
    }

}
