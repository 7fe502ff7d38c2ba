/*
 * Collects an e-mail address and requests a verification code, in one of two modes chosen by the
 * is.sign.up intent extra: sign-up or password reset. In sign-up mode a valid address is sent to
 * the register endpoint, and on success a dialog leads to VerificationCodeFragment. In reset mode
 * the address is first checked; if the server accepts it, a code is requested and
 * VerificationCodeFragment opens at once. The text watcher and focus listener keep the check icon,
 * the hint line and, in reset mode, the submit button's enabled state in step with emailPattern.
 * isSignUp is read in onActivityCreated and must be set before onViewStateRestored lays out the
 * mode.
 */
package com.mirizo.downloader.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mirizo.downloader.R;
import com.mirizo.downloader.openhelper.IApi;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;
import com.mirizo.downloader.ui.dialog.OkDialog;
import com.mirizo.downloader.utils.AppInfoUtils;
import com.mirizo.downloader.utils.DownloadException;
import com.mirizo.downloader.utils.RetrofitClient;
import com.mirizo.downloader.utils.WindowInsetsUtils;

import log.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Pattern;

/**
 * Acts as its own click, focus and text-change listener for the single e-mail field and the two
 * buttons.
 */
public class SignUpFragment extends BaseSyncFragment implements View.OnClickListener, View.OnFocusChangeListener, TextWatcher {

    TextView titleText;
    RelativeLayout emailContainer;
    EditText emailInput;
    ImageView emailCheckIcon;
    TextView submitButton;
    TextView headerText;
    TextView errorText;
    ImageView successIcon;
    LinearLayout rootLayout;
    private final Pattern emailPattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    /**
     * Defaults to false, which means reset mode when the extra is absent.
     */
    private boolean isSignUp;

    /**
     * Validates the typed address and sends the request for the current mode, showing progress on
     * the button label and results in errorText.
     */
    private void submitEmail() {
        // The error line is reset first: sign-up shows the hint in the default colour, and reset
        // hides it.
        if (isSignUp) {
            errorText.setTextColor(ContextCompat.getColor(getActivity(), R.color.btn_def));
            errorText.setText(R.string.tips_min_6_characters);
            errorText.setVisibility(View.VISIBLE);
        } else {
            errorText.setVisibility(View.INVISIBLE);
        }

        String email = emailInput.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            // In reset mode the colour is not changed, so the message keeps whatever colour
            // errorText last had.
            if (isSignUp) {
                errorText.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_link));
            }
            errorText.setText(R.string.non_recognize_user);
            errorText.setVisibility(View.VISIBLE);
            return;
        }

        if (isSignUp) {
            if (emailPattern.matcher(email).matches()) {
                // The label shows progress while waiting. Both the success and failure handlers
                // restore the sign-up label.
                submitButton.setText(R.string.btn_text_sending);
                String language = AppInfoUtils.getLanguage(getActivity());
                IApi mApi = RetrofitClient.getInstance().createService(IApi.class);
                mApi.getVerificationCode("https://m.vendor.example/app/register.php?t=per", email, language)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe(result -> {
                            submitButton.setText(R.string.qr_sign_up);
                            if (result.status) {
                                // The dialog's action opens VerificationCodeFragment with
                                // is.sign.up true and the address, then finishes this activity.
                                Dialog dialog = new OkDialog(getActivity(), email, view -> {
                                    Intent intent = new Intent(getActivity(), FragmentManagerActivity.class);
                                    intent.putExtra("ext.fragment.name", VerificationCodeFragment.class.getName());
                                    intent.putExtra("is.sign.up", true);
                                    intent.putExtra("operation.email", email);
                                    getActivity().startActivity(intent);
                                    getActivity().finish();
                                });
                                // The dialog is shown only while the activity exists and is not
                                // finishing.
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    dialog.show();
                                }
                            } else {
                                errorText.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_link));
                                // An empty server message keeps the earlier text. For example, the
                                // tips_min_6_characters hint set at the start stays, now in the
                                // link colour.
                                showError(result.content);
                                errorText.setVisibility(View.VISIBLE);
                            }
                        }, e -> {
                            // Network or parsing failures land here and show the generic
                            // connection message.
                            submitButton.setText(R.string.qr_sign_up);
                            errorText.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_link));
                            errorText.setText(R.string.sign_no_connect_server_proxy);
                            errorText.setVisibility(View.VISIBLE);
                        });
            } else {
                errorText.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_link));
                errorText.setText(R.string.non_recognize_user);
                errorText.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            // Reset mode needs no pattern check here, because onTextChanged keeps the button
            // disabled until the address matches.
            submitButton.setText(R.string.btn_text_send_code);
            successIcon.setVisibility(View.INVISIBLE);
            IApi api = RetrofitClient.getInstance().createService(IApi.class);
            String language = AppInfoUtils.getLanguage(getActivity());
            api.resetCheckEmail("https://m.vendor.example/app/reset_pw.php?t=checkmail", email, language)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .observeOn(Schedulers.io())
                    .compose(bindToLifecycle())
                    .flatMap(response -> {
                        // A code is requested only after the address check passes. A failed check
                        // becomes a DownloadException carrying the server's content, so the error
                        // handler can show it.
                        if (response.status) {
                            return api.getVerificationCode("https://m.vendor.example/app/reset_pw.php?t=per", email, language);
                        } else {
                            return Observable.error(new DownloadException(response.content));
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        if (response.status) {
                            Logger.e("SignUpFragment 验证码发送成功");
                            // On success the label is cleared and the success icon takes its place
                            // just before the screen changes.
                            submitButton.setText("");
                            successIcon.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(getActivity(), FragmentManagerActivity.class);
                            intent.putExtra("ext.fragment.name", VerificationCodeFragment.class.getName());
                            intent.putExtra("operation.email", email);
                            getActivity().startActivity(intent);
                            getActivity().finish();

                        } else {
                            Logger.e("SignUpFragment 验证码发送失败" + response.content);
                            showError(response.content);
                            errorText.setVisibility(View.VISIBLE);
                            submitButton.setText(R.string.get_verification_code);
                        }
                    }, throwable -> {
                        // Only DownloadException carries a server message, and an empty one keeps
                        // the previous text. Every other error shows the generic connection text.
                        if (throwable instanceof DownloadException) {
                            showError(throwable.getMessage());
                        } else {
                            errorText.setText(R.string.sign_no_connect_server_proxy);
                        }
                        errorText.setVisibility(View.VISIBLE);
                        submitButton.setText(R.string.get_verification_code);
                    });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_up;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Layout for the mode depends on isSignUp, which onActivityCreated has already set by this
        // point in the lifecycle.
        WindowInsetsUtils.applyTopInsetsPadding(rootLayout);
        WindowInsetsUtils.setSystemBarsAppearance(requireActivity(), true);
        // Sign-up hides the title, relabels the header and button, and shows the hint. Reset mode
        // only changes the header.
        if (isSignUp) {
            headerText.setText(R.string.qr_sign_up);
            titleText.setVisibility(View.GONE);
            submitButton.setText(R.string.qr_sign_up);
            errorText.setTextColor(ContextCompat.getColor(getActivity(), R.color.btn_def));
            errorText.setText(R.string.tips_min_6_characters);
            errorText.setVisibility(View.VISIBLE);
            submitButton.setEnabled(true);
        } else {
            headerText.setText(R.string.member_item_btn_forgot_password);
        }
    }

    @Override
    protected void initView(View rootView) {
        rootView.findViewById(R.id.close_button).setOnClickListener(this);
        titleText = rootView.findViewById(R.id.title_text);
        emailContainer = rootView.findViewById(R.id.email_container);
        emailInput = rootView.findViewById(R.id.email_input);
        // Both listeners are removed again in onDestroyView.
        emailInput.setOnFocusChangeListener(this);
        emailInput.addTextChangedListener(this);
        emailCheckIcon = rootView.findViewById(R.id.email_check_icon);
        submitButton = rootView.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);
        headerText = rootView.findViewById(R.id.header_text);
        errorText = rootView.findViewById(R.id.error_text);
        successIcon = rootView.findViewById(R.id.success_icon);
        rootLayout = rootView.findViewById(R.id.root_layout);
    }

    /**
     * Leaves the current text in place when the message is null or empty.
     */
    public void showError(String message) {
        if (!TextUtils.isEmpty(message)) {
            errorText.setText(message);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read here so the value is ready for onViewStateRestored and for every later click or
        // edit.
        isSignUp = getActivity().getIntent().getBooleanExtra("is.sign.up", false);
    }

    @Override
    public void onDestroyView() {
        // The null guard covers a view that was never initialised.
        if (emailInput != null) {
            emailInput.removeTextChangedListener(this);
            emailInput.setOnFocusChangeListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_button:
                getActivity().finish();
                break;
            case R.id.submit_button:
                submitEmail();
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus switches to the highlighted background and hides the check icon.
        if (hasFocus) {
            emailContainer.setBackgroundResource(R.drawable.qr_text_field_background2);
            emailCheckIcon.setVisibility(View.GONE);
        } else {
            emailContainer.setBackgroundResource(R.drawable.qr_text_field_background);
            String email = emailInput.getText().toString().trim();
            // On losing focus the icon is shown only for a valid address. An invalid one leaves it
            // hidden, as it was hidden when focus was gained.
            if (!TextUtils.isEmpty(email) && emailPattern.matcher(email).matches()) {
                emailCheckIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit resets the error line: reset mode clears and hides it, and sign-up restores
        // the hint in the default colour.
        if (!isSignUp) {
            errorText.setText("");
            errorText.setVisibility(View.INVISIBLE);
        } else {
            errorText.setTextColor(ContextCompat.getColor(getActivity(), R.color.btn_def));
            errorText.setText(R.string.tips_min_6_characters);
        }

        // Button enabling applies to reset mode only. Sign-up keeps the button enabled as set in
        // onViewStateRestored.
        if (!TextUtils.isEmpty(s)) {
            if (emailPattern.matcher(s).matches()) {
                emailCheckIcon.setVisibility(View.VISIBLE);
                if (!isSignUp) {
                    submitButton.setEnabled(true);
                }
            } else {
                emailCheckIcon.setVisibility(View.GONE);
                if (!isSignUp) {
                    submitButton.setEnabled(false);
                }
            }
        } else {
            if (!isSignUp) {
                submitButton.setEnabled(false);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
