package com.mirizo.downloader.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.User;
import com.mirizo.downloader.openhelper.IApi;
import com.mirizo.downloader.utils.RetrofitClient;
import com.mirizo.downloader.utils.AppInfoUtils;
import com.mirizo.downloader.utils.KeyValue;
import com.mirizo.downloader.utils.WindowInsetsUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import log.Logger;

public class SignUpFragment2 extends BaseSyncFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener, TextWatcher {

    public static String emailExtraKey = "sign.up.email";
    public static String codeExtraKey = "sign.up.code";

    EditText emailEditText;
    CheckBox showPasswordCheckBox;
    EditText passwordEditText;
    TextView submitButton;
    ImageView successIcon;
    LinearLayout contentLayout;
    RelativeLayout passwordContainer;
    TextView messageText;

    Pattern numericPattern = Pattern.compile("[0-9]*");

    private String initialEmail;
    private String emailInput;
    private String passwordInput;
    private String verificationCode;

    private Handler handler = new Handler();


    @Override
    protected int getLayoutId() {
        return R.layout.fragment2_sign_up;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        emailEditText = view.findViewById(R.id.signup_email_edit_text);
        emailEditText.addTextChangedListener(this);
        showPasswordCheckBox = view.findViewById(R.id.show_passwd_checkbox);
        showPasswordCheckBox.setOnCheckedChangeListener(this);
        passwordEditText = view.findViewById(R.id.signup_password_edit_text);
        passwordEditText.setOnFocusChangeListener(this);
        passwordEditText.addTextChangedListener(this);
        submitButton = view.findViewById(R.id.signup_submit_button);
        submitButton.setOnClickListener(this);
        successIcon = view.findViewById(R.id.success_icon);
        contentLayout = view.findViewById(R.id.signup_content_layout);
        passwordContainer = view.findViewById(R.id.signup_passwd_container);
        messageText = view.findViewById(R.id.signup_error_message_text);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        prefillEmail();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent pendingIntent = getActivity().getIntent();
        initialEmail = pendingIntent.getStringExtra(emailExtraKey);
        verificationCode = pendingIntent.getStringExtra(codeExtraKey);
    }

    @Override
    public void onDestroyView() {
        if (emailEditText != null) emailEditText.removeTextChangedListener(this);
        if (passwordEditText != null) passwordEditText.removeTextChangedListener(this);
        handler.removeCallbacksAndMessages(null);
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

    /**
     * Relies on initialEmail having already been read in onActivityCreated; if the extra was
     * absent it is null, and setText(null) leaves the field empty.
     */
    private void prefillEmail() {
        WindowInsetsUtils.applyTopInsetsPadding(contentLayout);
        WindowInsetsUtils.setSystemBarsAppearance(requireActivity(), true);
        emailEditText.setText(initialEmail);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // HideReturnsTransformationMethod shows the password as plain text while the box is
            // checked.
            passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Swapping the transformation method can move the cursor, so it is put back at the end of
        // the text.
        int len = passwordEditText.getText().toString().length();
        passwordEditText.setSelection(len);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            getActivity().finish();
        } else if (id == R.id.signup_submit_button) {
            submitSignUp();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            passwordContainer.setBackgroundResource(R.drawable.bg_edit_keyboard);
        } else {
            passwordContainer.setBackgroundResource(R.drawable.bg_edit_normal);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // One watcher serves both fields, so both are re-read on every change rather than trusting
        // the CharSequence argument.
        emailInput = emailEditText.getText().toString();
        passwordInput = passwordEditText.getText().toString();
        // Submit stays disabled until the email is non-empty and the password has at least 8
        // characters; a 7-character password keeps it off.
        if (TextUtils.isEmpty(emailInput) || TextUtils.isEmpty(passwordInput)
                || passwordInput.length() < 8) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void submitSignUp() {
        successIcon.setVisibility(View.INVISIBLE);
        messageText.setText(R.string.password_reset_password);
        messageText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        submitButton.setText(R.string.password_commit);
        // Passwords made only of digits are rejected
        Matcher isNum = numericPattern.matcher(passwordInput);
        if (isNum.matches()) {
            // The same hint text is shown again, now in the error colour, with the resubmit label.
            messageText.setText(R.string.password_reset_password);
            messageText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorError));
            submitButton.setText(R.string.password_commit_resubmit);
        } else {
            IApi api = RetrofitClient.getInstance().createService(IApi.class);
            String client = "https://m.signup.example/app/register.php?t=complete";
            String lang = AppInfoUtils.getLanguage(getActivity());
            // passwordInput fills both password arguments. The email from the intent and the
            // edited email field are sent separately.
            api.signUpComplete(client, verificationCode, initialEmail, passwordInput, passwordInput, emailInput, lang)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(signUpResult -> {
                        if (signUpResult.status) {
                            // The auto-login message carries the email from the intent, not the
                            // edited field, together with the submitted password.
                            Logger.e("SignUpFragment 注册成功");
                            submitButton.setText("");
                            successIcon.setVisibility(View.VISIBLE);
                            User user = new User();
                            user.username = initialEmail;
                            user.password = passwordInput;
                            MirizoDownloaderApp.getInstance().dispatchMessage(
                                    new KeyValue("message.auto.login", user));
                            // The 250 ms delay keeps the success icon visible briefly before
                            // getActivity().finish().
                            handler.postDelayed(() -> getActivity().finish(), 250L);
                        } else {
                            messageText.setText(signUpResult.content);
                            messageText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorError));
                            submitButton.setText(R.string.password_commit_resubmit);
                        }
                    }, throwable -> {
                        // Any failure, network or parsing, shows the same generic server error and
                        // offers resubmission.
                        messageText.setText(R.string.error_server_message_0);
                        messageText.setTextColor(ContextCompat.getColor(
                                getActivity(), R.color.colorError));
                        submitButton.setText(R.string.password_commit_resubmit);
                    });
        }
    }
}
