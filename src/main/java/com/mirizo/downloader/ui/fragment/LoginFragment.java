/*
 * Drives an email and password sign-in screen: initView binds the widgets and listeners, and
 * login() checks the input, hashes the password with MD5 and sends a signed request off the main
 * thread, then acts on the reply. A reply with a token either opens AuthorizeDialog or stores the
 * user through saveLoginAndFinish, which tells other message handlers and closes the activity a
 * second later. An app-wide "message.auto.login" message can fill both fields and set
 * autoLoginPending, so the next onResume calls login(). Registration as a message handler in
 * onViewStateRestored is undone in onDestroyView, which also drops a pending delayed finish.
 */
package com.mirizo.downloader.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbeTra.ReportDataHelper;
import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.AuthorizeInfo;
import com.mirizo.downloader.domain.FabLoginResult;
import com.mirizo.downloader.domain.User;
import com.mirizo.downloader.openhelper.IApi;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;
import com.mirizo.downloader.ui.dialog.AuthorizeDialog;
import com.mirizo.downloader.utils.AppInfoUtils;
import com.mirizo.downloader.utils.DownloadAuthManager;
import com.mirizo.downloader.utils.IMirizoMessageHandler;
import com.mirizo.downloader.utils.KeyValue;
import com.mirizo.downloader.utils.Md5Utils;
import com.mirizo.downloader.utils.RequestSigner;
import com.mirizo.downloader.utils.RetrofitClient;
import com.mirizo.downloader.utils.ToastUtils;
import com.mirizo.downloader.utils.WindowInsetsUtils;
import com.google.gson.Gson;
import com.streamfab.utils.AppSetting;

import app.db.UserDaoImpl;
import log.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Pattern;

/**
 * 登录界面
 */
public class LoginFragment extends BaseSyncFragment implements AuthorizeDialog.OnAuthorizeListener,
        IMirizoMessageHandler, View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener {
    ImageView logoImage;
    EditText emailInput;
    CheckBox rememberCheckBox;
    EditText passwordInput;
    Button loginButton;
    TextView signInLink;
    TextView signUpLink;
    ImageButton closeButton;
    RelativeLayout passwordLayout;

    Pattern emailPattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

    /**
     * Set in onTouch to the last link touched and never reset to null, so later touches reuse it
     * until another link replaces it.
     */
    private TextView selectedLink = null;
    /**
     * Set by onMessage and consumed once by onResume, so the auto login runs when the fragment is
     * visible rather than when the message arrives.
     */
    private boolean autoLoginPending = false;
    /**
     * Shared by saveLoginAndFinish, which posts the delayed finish, and onDestroyView, which
     * clears every callback and message posted to it.
     */
    private Handler handler = new Handler();

    /**
     * Posted with a 1000 ms delay after a successful save; onDestroyView removes it so it cannot
     * run after the view is gone.
     */
    private Runnable finishRunnable = () -> {
        getActivity().finish();
    };

    /**
     * The database insert runs on the io scheduler, and the consumer runs on the main thread,
     * where it refreshes DownloadAuthManager, sends "message.user.sqlite.refresh" carrying the new
     * User, shows a toast and schedules the finish.
     */
    private void saveLoginAndFinish(String email, String password, String token,
            String d3310, String d3322, String d3323, String d3327,
            int device, String prime, String deviceId, String name, String licenseJson) {
        Observable.<User>create(emitter -> {
            // The password passed in from login() is the MD5 hash, so the hash rather than the
            // typed text is what gets stored.
            User user = UserDaoImpl.getInstance(getActivity().getApplicationContext()).insertUser(email, password, token, d3310, d3322, d3323, d3327, device, prime, deviceId, name, licenseJson);

            emitter.onNext(user);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<User>() {
                    @Override
                    public void accept(User user) {
                        DownloadAuthManager.getInstance().refreshUser(getActivity());

                        MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.user.sqlite.refresh", user));

                        ToastUtils.show(getActivity().getApplicationContext(), R.string.sign_in_success);

                        handler.postDelayed(finishRunnable, 1000L);
                    }
                });
    }

    private void login() {
        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        if (TextUtils.isEmpty(email)) {
            Logger.e("邮箱为空");
            ToastUtils.show(getActivity().getApplicationContext(), R.string.invalid_email);
            return;
        }

        if (!emailPattern.matcher(email).matches()) {
            Logger.e("邮箱格式不匹配");
            ToastUtils.show(getActivity().getApplicationContext(), R.string.invalid_email);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            Logger.e("密码为空");
            ToastUtils.show(getActivity().getApplicationContext(), R.string.invalid_password);
            return;
        }
        // The button stays disabled while the request is in flight and is enabled again in both
        // the success and the error consumer, so repeated taps cannot start a second request.
        loginButton.setText(R.string.logging_in);
        loginButton.setEnabled(false);

        String deviceId = AppInfoUtils.getUniqueId(getActivity());
        Logger.e("deviceId " + deviceId);

        IApi service = (IApi) RetrofitClient.getInstance().createService(IApi.class);

        // The same hash is sent in the request body and later handed to saveLoginAndFinish.
        String encryptPassword = Md5Utils.md5(password);
        // RequestSigner builds the body from the email, the hash and the device id;
        // compose(bindToLifecycle()) ties the subscription to the fragment lifecycle.
        service.mirizoLoginV3("https://ssl.vendor-auth.example/auth/mobile_streaming.php?v=3","login", RequestSigner.buildLoginBody(email, encryptPassword, deviceId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Consumer<FabLoginResult>() {
                    @Override
                    public void accept(FabLoginResult fabLoginUserResult) {
                        loginButton.setText(R.string.log_in);
                        loginButton.setEnabled(true);

                        FabLoginResult.ResultBean result = fabLoginUserResult.getResult();
                        // A reply counts as success only when the result exists and its token is
                        // non-empty; anything else goes to the error branch.
                        if (result != null && !TextUtils.isEmpty(result.token)) {
                            String token = result.token;
                            FabLoginResult.ResultBean.LicenseBean resultBean = result.license;
                            // A temporary User holding only the license JSON and the token exists
                            // so getOptionsCount can be read from it; it is not the User that gets
                            // stored.
                            String licenseJson = new Gson().toJson(result.license);

                            User user = new User();
                            user.memberDeadline = licenseJson;
                            user.token = token;
                            int optionCounts = user.getOptionsCount();

                            // Each license field falls back to an empty string when the reply has
                            // no license object.
                            String d3310 = resultBean != null ? resultBean.license3310 : "";
                            String d3322 = resultBean != null ? resultBean.license3322 : "";
                            String d3323 = resultBean != null ? resultBean.license3323 : "";
                            String d3327 = resultBean != null ? resultBean.license3327 : "";

                            // Both device counts fall back to 0 when the reply has no device
                            // object, which sends a paid account into the authorize dialog.
                            int deviceCurrent = result.device != null ? result.device.current : 0;
                            int deviceTotal = result.device != null ? result.device.total : 0;

                            String prime = result.prime;
                            String name = result.name;

                            Logger.e(" licenseJson %s prime %s device %d total %d", licenseJson, prime, deviceCurrent, deviceTotal);

                            // Since && binds tighter than ||, this reads optionCounts > 0 ||
                            // (prime non-empty && prime != "0"). For example, with no options,
                            // prime "1" and current 0, the dialog opens and nothing is saved; with
                            // prime "0", the user is saved at once.
                            if (optionCounts > 0 || !TextUtils.isEmpty(prime) && !"0".equals(prime)) {
                                if (deviceCurrent == 0) {
                                    AuthorizeInfo info = new AuthorizeInfo(token, deviceTotal);
                                    showAuthorizeDialog(info);
                                } else {
                                    saveLoginAndFinish(email, encryptPassword, token, d3310, d3322, d3323, d3327, deviceCurrent, prime, deviceId, name, licenseJson);
                                }
                            } else {
                                // Accounts with no options and no prime are saved whatever their
                                // device count.
                                saveLoginAndFinish(email, encryptPassword, token, d3310, d3322, d3323, d3327, deviceCurrent, prime, deviceId, name, licenseJson);
                            }
                        } else {
                            FabLoginResult.ErrorBean errorBean = fabLoginUserResult.getError();
                            if (errorBean != null) {

                                int code = errorBean.code;
                                String message = errorBean.message;

                                Logger.e("login code" + code + " message " + message);
                                AppSetting.Log(Log.INFO, String.format("login code %d message %s", code, message));

                                // Code 10002 shows the weekly_login_deactivate message and returns
                                // early; any other code, or a missing error object, falls through
                                // to the generic incorrect-credentials toast.
                                if (code == 10002) {
                                    ToastUtils.show(getActivity().getApplicationContext(), R.string.weekly_login_deactivate);
                                    return;
                                }
                            }
                            ToastUtils.show(getActivity().getApplicationContext(), R.string.email_or_password_incorrect);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Network or parsing failures end up here: the button is restored and the
                        // same incorrect-credentials toast is shown as for a rejected login.
                        throwable.printStackTrace();

                        loginButton.setText(R.string.log_in);
                        loginButton.setEnabled(true);
                        AppSetting.Log(Log.INFO, String.format("login error message %s", throwable.getMessage()));

                        ToastUtils.show(getActivity().getApplicationContext(), R.string.email_or_password_incorrect);
                    }
                });
    }

    /**
     * Passing this as the listener routes the dialog's onAuthorize and close callbacks back to
     * this fragment.
     */
    private void showAuthorizeDialog(AuthorizeInfo info) {
        AuthorizeDialog dialog = new AuthorizeDialog(getActivity(), info, this);
        dialog.show();
    }

    @Override
    public void onMessage(KeyValue keyValue) {
        // Other keys are ignored, and the value is cast to User without a check. The fields are
        // only filled in here; the login itself waits for onResume.
        if ("message.auto.login".equals(keyValue.getKey())) {
            User user = (User) keyValue.getValue();
            String email = user.username;
            String password = user.password;
            emailInput.setText(email);
            passwordInput.setText(password);
            autoLoginPending = true;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_log_in;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        WindowInsetsUtils.applyTopInsetsPadding(logoImage);
        WindowInsetsUtils.setSystemBarsAppearance(requireActivity(), true);
        int statusBarHeight = WindowInsetsUtils.getActivityStatusBarHeight(requireActivity());
        // The cast assumes the close button sits in a LinearLayout; its top margin is set to the
        // status bar height so it starts below the status bar.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) closeButton.getLayoutParams();
        params.setMargins(0, statusBarHeight, 0, 0);
        closeButton.setLayoutParams(params);
        // Paired with unregisterMessageHandler in onDestroyView, so auto-login messages are
        // received only while the view exists.
        MirizoDownloaderApp.getInstance().registerMessageHandler(this);
        ReportDataHelper.Companion.getInstance().sendUIReportDatas("authorize");
    }

    @Override
    protected void initView(View parentView) {
        logoImage = parentView.findViewById(R.id.logo);
        emailInput = parentView.findViewById(R.id.email);
        rememberCheckBox = parentView.findViewById(R.id.remember);
        rememberCheckBox.setOnCheckedChangeListener(this);
        passwordInput = parentView.findViewById(R.id.password);
        passwordInput.setOnFocusChangeListener(this);
        loginButton = parentView.findViewById(R.id.log_in);
        loginButton.setOnClickListener(this);
        signInLink = parentView.findViewById(R.id.sign_in);
        signInLink.setOnClickListener(this);
        signInLink.setOnTouchListener(this);
        signUpLink = parentView.findViewById(R.id.sign_up);
        signUpLink.setOnClickListener(this);
        signUpLink.setOnTouchListener(this);
        closeButton = parentView.findViewById(R.id.close);
        closeButton.setOnClickListener(this);

        passwordLayout = parentView.findViewById(R.id.password_layout);
    }

    @Override
    public void onDestroyView() {
        // The second call, given null, clears every callback and message on the handler, not only
        // finishRunnable.
        handler.removeCallbacks(finishRunnable);
        handler.removeCallbacksAndMessages(null);
        MirizoDownloaderApp.getInstance().unregisterMessageHandler(this);
        super.onDestroyView();
    }

    @Override
    public void onAuthorize(AuthorizeInfo info) {
        // The authorization page URL is the base of download_authorize_link plus fixed query
        // parameters and the login token, opened in whatever app handles ACTION_VIEW.
        String url = AppInfoUtils.getBaseUrl(getString(R.string.download_authorize_link)) + "member?a=license_authorizations" + "&soft=mobileapp_android" + "&token=" + info.token;

        // Any exception from starting the activity, such as no app to handle the URL, is caught
        // and printed, so the tap does nothing and nothing crashes.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        // Nothing to do when the authorize dialog closes
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.log_in:
                login();
                break;
            case R.id.sign_up:
            // Both links open FragmentManagerActivity hosting SignUpFragment; only the sign-up
            // link adds "is.sign.up" set to true, so the sign-in link sends no flag.
            case R.id.sign_in: {
                Intent intent = new Intent(getActivity(), FragmentManagerActivity.class);
                intent.putExtra("ext.fragment.name", SignUpFragment.class.getName());

                if (view.getId() == R.id.sign_up) {
                    intent.putExtra("is.sign.up", true);
                }
                getActivity().startActivity(intent);
                break;
            }
            case R.id.close:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (autoLoginPending) {
            // The flag is cleared before calling login(), so one auto-login message leads to at
            // most one attempt.
            autoLoginPending = false;
            login();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //点击是，显示密码；点击否，不显示密码。
        if (isChecked) {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Moves the cursor back to the end of the text after the transformation method changes.
        passwordInput.setSelection(passwordInput.getText().toString().length());
    }

    /**
     * Returning false leaves the event unconsumed, so the link's click listener still fires after
     * the touch feedback.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //演示如何通过代码给部分重要文字加上下划线
        //SpannableString 为一个带有格式的文本对象
        if (v.getId() == R.id.sign_in) {
            selectedLink = signInLink;
        } else if (v.getId() == R.id.sign_up) {
            selectedLink = signUpLink;
        }
        if (selectedLink != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    SpannableString content = new SpannableString(selectedLink.getText().toString());
                    // On press, the whole link text is rebuilt with an underline across its full
                    // length.
                    content.setSpan(new UnderlineSpan(), 0, content.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    selectedLink.setText(content);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    SpannableString content = new SpannableString(selectedLink.getText().toString());
                    // On release, the text is rebuilt from its plain string with a zero-length
                    // span, which drops the visible underline.
                    content.setSpan(new UnderlineSpan(), 0, 0, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    selectedLink.setText(content);
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled touch, such as the finger sliding away, removes the underline
                    // the same way as a release.
                    SpannableString content = new SpannableString(selectedLink.getText().toString());
                    content.setSpan(new UnderlineSpan(), 0, 0, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    selectedLink.setText(content);
                    break;
            }
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Swaps the password container between the blue border while the password field has focus
        // and the gray border when it loses focus.
        if (hasFocus){
            passwordLayout.setBackgroundResource(R.drawable.shape_stroke_1dp_blue_big_corners);
        }else{
            passwordLayout.setBackgroundResource(R.drawable.shape_stroke_1dp_gray_big_corners);
        }
    }
}
