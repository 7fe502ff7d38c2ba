/*
 * Runs the four-box verification code step for either sign-up or password reset, chosen by the
 * "is.sign.up" extra, with the email taken from "operation.email". A text watcher moves focus from
 * box to box and enables submit once all four boxes hold text. Submit joins the boxes into a code
 * and checks it with the endpoint for the current mode. On success it opens the sign-up or
 * new-password fragment with the email and code, then finishes. Resend requests a new code:
 * sign-up first checks the email against the pattern, and reset first asks the server to confirm
 * the address.
 */
package com.mirizo.downloader.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirizo.downloader.R;
import com.mirizo.downloader.openhelper.IApi;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;
import com.mirizo.downloader.utils.AppInfoUtils;
import com.mirizo.downloader.utils.DownloadException;
import com.mirizo.downloader.utils.RetrofitClient;
import com.mirizo.downloader.utils.ToastUtils;
import com.mirizo.downloader.utils.WindowInsetsUtils;

import log.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Pattern;

public class VerificationCodeFragment extends BaseSyncFragment implements View.OnClickListener, View.OnTouchListener, TextWatcher {
    /**
     * Chooses the endpoints and the next screen; it is read from the launching intent in
     * onActivityCreated and defaults to false, meaning reset.
     */
    private boolean isSignUp;
    RelativeLayout container;
    TextView titleText;
    EditText codeInput1;
    EditText codeInput2;
    EditText codeInput3;
    EditText codeInput4;
    TextView nextButton;
    TextView resendText;
    ImageView successIcon;

    LinearLayout resultLayout;
    TextView errorText;

    /**
     * Address from the launching intent; it may be null, and sendCode then reports an invalid
     * account.
     */
    private String email;
    private final Pattern emailPattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

    private void verifyCode(String action) {
        // Clears the previous outcome before the new request starts.
        successIcon.setVisibility(View.GONE);
        errorText.setVisibility(View.INVISIBLE);

        String text1 = codeInput1.getText().toString();
        String text2 = codeInput2.getText().toString();
        String text3 = codeInput3.getText().toString();
        String text4 = codeInput4.getText().toString();

        String code = text1 + text2 + text3 + text4;
        String url = action + code + "&mail=" + Uri.encode(email);
        IApi api = RetrofitClient.getInstance().createService(IApi.class);
        final String language = AppInfoUtils.getLanguage(getActivity());
        api.checkVerificationCode(url, language)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(baseResponse -> {
                    // On success the check mark replaces the button text, and the next screen
                    // receives the email and the verified code. The activity then finishes, so
                    // pressing back does not return to this step.
                    if(baseResponse.status) {
                        nextButton.setText("");
                        successIcon.setVisibility(View.VISIBLE);
                        Logger.e("EnterSecurityCodeFragment 验证码验证成功");

                        Intent setPasswordIntent = new Intent(getActivity(), FragmentManagerActivity.class);
                        if(isSignUp) {
                            setPasswordIntent.putExtra("ext.fragment.name", SignUpFragment2.class.getName());
                            setPasswordIntent.putExtra(SignUpFragment2.emailExtraKey, email);
                            setPasswordIntent.putExtra(SignUpFragment2.codeExtraKey, code);
                        } else {
                            setPasswordIntent.putExtra("ext.fragment.name", SetNewPasswordFragment.class.getName());
                            setPasswordIntent.putExtra(SetNewPasswordFragment.EXTRA_EMAIL, email);
                            setPasswordIntent.putExtra(SetNewPasswordFragment.EXTRA_CODE, code);
                        }
                        startActivity(setPasswordIntent);
                        getActivity().finish();

                    } else {
                        // A rejection shows the server's content text, while a transport error
                        // shows the generic no-network message instead.
                        Logger.e("EnterSecurityCodeFragment 验证码验证失败" + baseResponse.content);
                        errorText.setText(baseResponse.content);
                        errorText.setVisibility(View.VISIBLE);
                    }
                }, throwable -> {
                    errorText.setText(R.string.download_failed_no_network);
                    errorText.setVisibility(View.VISIBLE);
                });
        return;
    }

    /**
     * Pads the result layout for the top system inset, sets the system bar appearance and titles
     * the screen; it is called from onViewStateRestored, so it runs again whenever the view is
     * rebuilt.
     */
    private void setupCodeInputs() {
        WindowInsetsUtils.applyTopInsetsPadding(resultLayout);
        WindowInsetsUtils.setSystemBarsAppearance(requireActivity(), true);
        titleText.setText(R.string.mirizo_verification_code);
    }

    /**
     * An empty or null email fails at once, before any request. Sign-up requests a code only after
     * the pattern matches. Reset makes two requests, a check-mail call and then the code request,
     * and reports a failure of either one in errorText.
     */
    private void sendCode() {
        if (TextUtils.isEmpty(email)) {
            errorText.setText(R.string.invalid_account);
            errorText.setVisibility(View.VISIBLE);
            return;
        }

        if(isSignUp) {
            if(emailPattern.matcher(email).matches()) {
                //发送验证码
                IApi api = RetrofitClient.getInstance().createService(IApi.class);
                String url = "https://m.vendor.example/app/register.php?t=per";
                final String language = AppInfoUtils.getLanguage(getActivity());
                api.getVerificationCode(url, email, language)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe(baseResponse -> {
                            if(baseResponse.status) {
                                ToastUtils.showCenterToast(getActivity(), R.string.mirizo_a_verification_code_has_been_sent_to_your_mailbox);
                            } else {
                                errorText.setText(baseResponse.content);
                                errorText.setVisibility(View.VISIBLE);
                            }
                        }, throwable -> {
                            errorText.setText(R.string.download_failed_no_network);
                            errorText.setVisibility(View.VISIBLE);
                        });
                return;
            } else {
                errorText.setText(R.string.invalid_account);
                errorText.setVisibility(View.VISIBLE);
            }
        } else {
            IApi api = RetrofitClient.getInstance().createService(IApi.class);
            String url = "https://m.vendor.example/app/reset_pw.php?t=checkmail";
            final String language = AppInfoUtils.getLanguage(getActivity());
            api.resetCheckEmail(url, email, language)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .observeOn(Schedulers.io())
                    .flatMap(baseResponse -> {
                        if(baseResponse.status) {
                            String url2 = "https://m.vendor.example/app/reset_pw.php?t=per";
                            return api.getVerificationCode(url2, email, language);
                        } else {
                            return Observable.error(new DownloadException(baseResponse.content));
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseResponse -> {
                        if(baseResponse.status) {
                            ToastUtils.showCenterToast(getActivity(), R.string.mirizo_a_verification_code_has_been_sent_to_your_mailbox);
                        } else {
                            Logger.e("SignUpFragment 验证码发送失败" + baseResponse.content);
                            errorText.setText(baseResponse.content);
                            errorText.setVisibility(View.VISIBLE);
                        }
                    }, throwable -> {
                        // Only a DownloadException holds a server message; any other throwable is
                        // treated as a network failure.
                        if(throwable instanceof DownloadException) {
                            errorText.setText(throwable.getMessage());
                            errorText.setVisibility(View.VISIBLE);
                        } else {
                            errorText.setText(R.string.download_failed_no_network);
                            errorText.setVisibility(View.VISIBLE);
                        }
                    });
            return;
        }
    }

    /**
     * Only the action prefix differs between sign-up and reset; the request and the result
     * handling are shared in verifyCode.
     */
    private void submitCode() {
        if(isSignUp) {
            String action = "https://m.vendor.example/app/register.php?t=check&hash=";
            verifyCode(action);

        } else {
            String action = "https://m.vendor.example/app/reset_pw.php?t=check&hash=";
            verifyCode(action);
        }
    }


    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        setupCodeInputs();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Intent intent = getActivity().getIntent();
        isSignUp = intent.getBooleanExtra("is.sign.up", false);
        email = intent.getStringExtra("operation.email");
    }

    @Override
    public void onDestroyView() {
        codeInput1.removeTextChangedListener(this);
        codeInput2.removeTextChangedListener(this);
        codeInput3.removeTextChangedListener(this);
        codeInput4.removeTextChangedListener(this);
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
            case R.id.title_bar_back_button:
                getActivity().finish();
                break;
            case R.id.submit:
                submitCode();
                break;
            case R.id.resend:
                sendCode();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(count == 1) {
            if(codeInput2.hasFocus() && TextUtils.isEmpty(codeInput3.getText().toString())) {
                codeInput3.requestFocus();
            } else if(codeInput3.hasFocus() && TextUtils.isEmpty(codeInput4.getText().toString())) {
                codeInput4.requestFocus();
            } else if(codeInput1.hasFocus() && TextUtils.isEmpty(codeInput2.getText().toString())) {
                codeInput2.requestFocus();
            }

            if(!TextUtils.isEmpty(codeInput1.getText().toString())
                    && !TextUtils.isEmpty(codeInput2.getText().toString())
                    && !TextUtils.isEmpty(codeInput3.getText().toString())
                    && !TextUtils.isEmpty(codeInput4.getText().toString())) {
                nextButton.setEnabled(true);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                SpannableString content = new SpannableString(resendText.getText().toString());
                content.setSpan(new UnderlineSpan(), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                resendText.setText(content);
                return false;
            }
            case MotionEvent.ACTION_UP: {
                SpannableString content = new SpannableString(resendText.getText().toString());
                content.setSpan(new UnderlineSpan(), 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                resendText.setText(content);
                return false;
            }
            case MotionEvent.ACTION_CANCEL: {
                SpannableString content = new SpannableString(resendText.getText().toString());
                content.setSpan(new UnderlineSpan(), 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                resendText.setText(content);
                return false;
            }
        }
        return false;
    }


    @Override
    protected void initView(View view) {
        view.findViewById(R.id.title_bar_back_button).setOnClickListener(this);
        container = view.findViewById(R.id.container);
        titleText = view.findViewById(R.id.title_bar_title);
        codeInput1 = view.findViewById(R.id.code_input1);
        codeInput1.addTextChangedListener(this);
        codeInput2 = view.findViewById(R.id.code_input2);
        codeInput2.addTextChangedListener(this);
        codeInput3 = view.findViewById(R.id.code_input3);
        codeInput3.addTextChangedListener(this);
        codeInput4 = view.findViewById(R.id.code_input4);
        codeInput4.addTextChangedListener(this);

        nextButton = view.findViewById(R.id.submit);
        nextButton.setOnClickListener(this);
        resendText = view.findViewById(R.id.resend);
        resendText.setOnClickListener(this);
        resendText.setOnTouchListener(this);
        successIcon = view.findViewById(R.id.success_icon);
        resultLayout = view.findViewById(R.id.result);
        errorText = view.findViewById(R.id.error_text);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mirizo_fragment_verification_code;
    }
}
