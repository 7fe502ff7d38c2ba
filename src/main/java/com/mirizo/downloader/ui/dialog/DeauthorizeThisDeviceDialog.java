/*
 * A modal dialog that shows a prefilled email and a password field, and passes the trimmed
 * password to an OnAuthorizeListener when the user confirms. setLayout finds the views and wires a
 * show-password checkbox, a help link that opens the sign-up screen, and touch feedback on that
 * link. showWithEmail writes into emailInput, which only setLayout assigns, so it has to run after
 * setLayout.
 */
package com.mirizo.downloader.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbeTra.ReportDataHelper;
import com.mirizo.downloader.R;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;
import com.mirizo.downloader.ui.fragment.SignUpFragment;

public class DeauthorizeThisDeviceDialog extends BaseDialog implements View.OnTouchListener, CompoundButton.OnCheckedChangeListener {
    /**
     * emailInput is only filled in for display and is never read back; the listener receives the
     * password alone.
     */
    private EditText emailInput, passwordInput;
    private TextView helpLink;
    private DeauthorizeThisDeviceDialog.OnAuthorizeListener listener;

    public DeauthorizeThisDeviceDialog(Context context, DeauthorizeThisDeviceDialog.OnAuthorizeListener listener) {
        super(context, R.layout.dialog_deauthorize_this_device);
        this.listener = listener;
        // An outside tap does not cancel the dialog, so a stray touch cannot discard a partly
        // typed password.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onConfirm() {
        if (listener != null) {
            // With a null listener, confirming does nothing here.
            listener.onAuthorize(passwordInput.getText().toString().trim());
        }
    }

    @Override
    public void setLayout(int resId) {
        // super.setLayout has to run first, because it supplies contentView and confirmButton,
        // which the lines below use.
        super.setLayout(resId);
        confirmButton.setText(R.string.deauthorize);
        emailInput = contentView.findViewById(R.id.email_input);
        passwordInput = contentView.findViewById(R.id.password_input);
        helpLink = contentView.findViewById(R.id.help_link);
        CheckBox checkBox = contentView.findViewById(R.id.check_box);
        checkBox.setOnCheckedChangeListener(this);
        helpLink.setOnTouchListener(this);
        helpLink.setOnClickListener(view -> {
            Intent signUpIntent = new Intent(context, FragmentManagerActivity.class);
            // The sign-up screen is requested by passing the fragment's class name under the
            // "ext.fragment.name" extra.
            signUpIntent.putExtra("ext.fragment.name", SignUpFragment.class.getName());
            context.startActivity(signUpIntent);
        });
    }

    public void showWithEmail(String email) {
        emailInput.setText(email);
        super.show();
        // A "deauthorize" UI report is sent each time the dialog is shown this way.
        ReportDataHelper.Companion.getInstance().sendUIReportDatas("deauthorize");
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Switching the transformation can move the cursor, so it is put back at the end of the
        // text so that typing keeps appending.
        passwordInput.setSelection(passwordInput.getText().toString().length());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                SpannableString s = new SpannableString(helpLink.getText().toString());
                // While the finger is down, the whole link text is underlined as press feedback.
                s.setSpan(new UnderlineSpan(), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                helpLink.setText(s);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Empty span: drops the underline again
                SpannableString s = new SpannableString(helpLink.getText().toString());
                s.setSpan(new UnderlineSpan(), 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                helpLink.setText(s);
                break;
            }
        }
        // Returning false leaves the event unconsumed, so the click listener on helpLink still
        // fires.
        return false;
    }

    public interface OnAuthorizeListener {
        void onAuthorize(String password);
    }
}
