/*
 * Drives the email/password sign-in screen. login() checks the inputs, sends the email, an MD5
 * hash of the password and a device id on an IO thread, then handles the reply on the main thread.
 * A reply with a token either opens the device-authorization dialog or goes to saveLoginResult().
 * saveLoginResult() stores the user, tells the app and closes the activity a second later. An app
 * message can prefill the fields; the login then starts from onResume(). The handler and the
 * message registration are shared by several callbacks, and onDestroyView() releases them.
 */
package com.mirizo.downloader.ui.fragment;

import app.db.UserDaoImpl;
import base.BaseFragment;
import log.Logger;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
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

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTouch;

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
import com.jaeger.library.StatusBarUtil;
import com.streamfab.utils.AppSetting;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Pattern;

public class FabLoginFragment extends BaseFragment implements AuthorizeDialog.OnAuthorizeListener,
        IMirizoMessageHandler {

    @BindView(R.id.fab_icon)
    ImageView mIconView;
    @BindView(R.id.fab_login_email_et)
    EditText mFabLoginEmailEt;
    @BindView(R.id.fab_login_check_password_cb)
    CheckBox mCheckPasswordCb;
    @BindView(R.id.fab_login_password_et)
    EditText mFabLoginPasswordEt;
    @BindView(R.id.bt_fab_login)
    Button mLoginButton;
    @BindView(R.id.tv_forgot_password)
    TextView mForgotPasswordTv;
    @BindView(R.id.tv_singup_free)
    TextView mSingUpFreeTv;
    @BindView(R.id.back_button)
    ImageButton mBackButton;
    @BindView(R.id.llUsernamePassword)
    RelativeLayout mPasswordLayout;
    /**
     * Holds whichever of the two link texts was touched last, so the later ACTION_UP or
     * ACTION_CANCEL of that gesture restyles the same view.
     */
    private TextView touchedView = null;

    Pattern emailPattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    /**
     * 是否需要等待显示完成后执行登录
     */
    private boolean autoLoginPending = false;

    /**
     * Built when the fragment object is created, so posted runnables run on that thread's looper;
     * here it only carries the delayed finish.
     */
    private Handler handler = new Handler();

    /**
     * Kept in a field so onDestroyView() can remove this exact callback if the fragment is torn down before
     * the delayed finish runs.
     */
    private Runnable finishTask = () -> getActivity().finish();

    /**
     * Validates in a fixed order (empty email, email format, empty password) and stops at the
     * first failure with a toast. Only then does it lock the button and send the request.
     */
    private void login() {
        String email = mFabLoginEmailEt.getText().toString().trim();
        String password = mFabLoginPasswordEt.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            Logger.e("邮箱为空");
            ToastUtils.showToast(getActivity().getApplicationContext(), R.string.fab_pro_enter_email_address);
            return;
        }
        if (!emailPattern.matcher(email).matches()) {
            Logger.e("邮箱格式不匹配");
            ToastUtils.showToast(getActivity().getApplicationContext(), R.string.fab_pro_enter_email_address);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Logger.e("密码为空");
            ToastUtils.showToast(getActivity().getApplicationContext(), R.string.fab_pro_enter_password);
            return;
        }
        // The button stays disabled while the request is in flight, which blocks a second tap from
        // sending a duplicate login.
        mLoginButton.setText(R.string.fab_pro_logging_in);
        mLoginButton.setEnabled(false);
        // The same device id goes into the request body and later into the stored user row.
        final String deviceId = AppInfoUtils.getUniqueId(getActivity());
        Logger.e("deviceId " + deviceId);
        IApi accountApi = RetrofitClient.getInstance().createService(IApi.class);
        // Only this hash is sent and later saved; the plain password never leaves this method.
        final String encryptedPassword = Md5Utils.md5(password);

        // The network call runs on an IO thread and both callbacks run on the main thread, so they
        // can touch views directly.
        accountApi.mirizoLoginV3("https://ssl.vendor.example/auth/mobile_streaming.php?v=3", "login", RequestSigner.buildLoginBody
                (email, encryptedPassword, deviceId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(result -> {
                    // The button is restored before the reply is inspected, so every reply, good
                    // or bad, makes login possible again.
                    mLoginButton.setText(R.string.fab_pro_login);
                    mLoginButton.setEnabled(true);
                    FabLoginResult.ResultBean resultBean = result.getResult();
                    // Success requires both a result object and a non-empty token; anything else
                    // falls to the error branch.
                    if (resultBean != null && !TextUtils.isEmpty(resultBean.token)) {
                        String token = resultBean.token;
                        FabLoginResult.ResultBean.LicenseBean license = resultBean.license;
                        Gson gson = new Gson();
                        // Gson turns a null license into the string "null", so memberDeadline is
                        // never null here.
                        String licenseJson = gson.toJson(resultBean.license);
                        User user = new User();
                        user.memberDeadline = licenseJson;
                        user.token = token;
                        // The temporary User exists only to compute this count from the license
                        // JSON and token just assigned; it is not the object that gets saved.
                        int optionsCount = user.getOptionsCount();
                        String d3310 = license != null ? license.license3310 : "";
                        String d3322 = license != null ? license.license3322 : "";
                        String d3323 = license != null ? license.license3323 : "";
                        String d3327 = license != null ? license.license3327 : "";
                        // A missing device block counts as device 0 and total 0.
                        int device = resultBean.device != null ? resultBean.device.current : 0;
                        int total = resultBean.device != null ? resultBean.device.total : 0;
                        String prime = resultBean.prime;
                        String name = resultBean.name;
                        Logger.e(" licenseJson %s prime %s device %d total %d", licenseJson, prime, device, total);
                        // Example: optionsCount 0 with prime "" or "0" saves straight away. Prime
                        // "1" with device 0 and total 3 shows the dialog with AuthorizeInfo(token,
                        // 3) and saves nothing. Prime "1" with device 2 saves.
                        if (optionsCount <= 0 && (TextUtils.isEmpty(prime) || "0".equals(prime))) {
                            //无套餐或Prome流程,保存基本信息
                            saveLoginResult(email, encryptedPassword, token, d3310, d3322, d3323, d3327, device,
                                    prime, deviceId, name, licenseJson);
                        } else {
                            //有套餐或者Prome,判断设备数
                            if (device == 0) {
                                // Nothing is stored on this path; the user is sent to authorize
                                // the device instead.
                                showAuthorizeDialog(new AuthorizeInfo(token, total));
                            } else {
                                saveLoginResult(email, encryptedPassword, token, d3310, d3322, d3323, d3327, device,
                                        prime, deviceId, name, licenseJson);
                            }
                        }
                    } else {
                        // No token: the server error, if any, is logged locally and through
                        // AppSetting before a toast is chosen.
                        FabLoginResult.ErrorBean error = result.getError();
                        if (error != null) {
                            int code = error.code;
                            String message = error.message;
                            Logger.e("login code" + code + " message " + message);
                            AppSetting.Log(4, String.format("login code %d message %s", code, message));
                            // Error code 10002 is the one code with its own message; every other
                            // failure shows the generic retry toast.
                            if (code == 10002) {
                                ToastUtils.showToast(getActivity().getApplicationContext(), R.string
                                        .fab_pro_invalid_user_info);
                                return;
                            }
                        }
                        ToastUtils.showToast(getActivity().getApplicationContext(), R.string.fab_pro_fail_please_try_again);
                    }
                }, e -> {
                    // Transport or parsing failure: the button is restored the same way as on a
                    // reply, and the message is logged before the generic toast.
                    e.printStackTrace();
                    mLoginButton.setText(R.string.fab_pro_login);
                    mLoginButton.setEnabled(true);
                    AppSetting.Log(4, String.format("login error message %s", e.getMessage()));
                    ToastUtils.showToast(getActivity().getApplicationContext(), R.string.fab_pro_fail_please_try_again);
                });
    }


    /**
     * Four views are bound to this handler. Back closes the host activity, and the login button
     * runs the same path as auto-login.
     */
    @OnClick(value = {R.id.back_button, R.id.bt_fab_login, R.id.tv_forgot_password, R.id.tv_singup_free})
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.back_button:
                getActivity().finish();
                break;
            case R.id.bt_fab_login:
                login();
                break;
            case R.id.tv_singup_free:
                // Sign-up and forgot-password open the same host activity and fragment; only the
                // "is.sign.up" extra tells that fragment which flow to run.
                Intent signUp = new Intent(getActivity(), FragmentManagerActivity.class);
                signUp.putExtra("ext.fragment.name", SendVerificationCodeFragment.class.getName());
                signUp.putExtra("is.sign.up", true);
                getActivity().startActivity(signUp);
                break;
            case R.id.tv_forgot_password:
                Intent forgot = new Intent(getActivity(), FragmentManagerActivity.class);
                forgot.putExtra("ext.fragment.name", SendVerificationCodeFragment.class.getName());
                getActivity().startActivity(forgot);
                break;
            default:
                break;
        }
    }

    /**
     * Checked shows the password as plain text; unchecked masks it again.
     */
    @OnCheckedChanged(R.id.fab_login_check_password_cb)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            mFabLoginPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mFabLoginPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Moves the cursor back to the end of the text after the display mode switches, so typing
        // continues where it left off.
        mFabLoginPasswordEt.setSelection(mFabLoginPasswordEt.getText().toString().length());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        StatusBarUtil.setTranslucentForImageView(getActivity(), 0, mIconView);
        StatusBarUtil.setLightMode(getActivity());
        int statusBarHeight = WindowInsetsUtils.getStatusBarHeight(getActivity());
        // The cast assumes the back button sits in a LinearLayout. The top margin equals the
        // status-bar height, so the translucent bar does not cover the button.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBackButton.getLayoutParams();
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        mBackButton.setLayoutParams(layoutParams);
        // Paired with unregisterMessageHandler in onDestroyView(). onMessage only receives auto-login events while
        // registered.
        MirizoDownloaderApp.getInstance().registerMessageHandler(this);
        //发送打点代码
        ReportDataHelper.Companion.getInstance().sendUIReportDatas("authorize");
    }

    @Override
    protected int getLayoutId() {
        // Layout inflated by BaseFragment for this screen.
        return R.layout.fragment_fab_login;
    }

    @OnFocusChange(R.id.fab_login_password_et)
    public void onFocusChange(View view, boolean focused) {
        // Swaps the password row's background so the focused state is visible on the surrounding
        // layout, not only on the field.
        if (focused) {
            mPasswordLayout.setBackgroundResource(R.drawable.fab_input_background_focus_selector);
        } else {
            mPasswordLayout.setBackgroundResource(R.drawable.fab_input_background_selector);
        }
    }

    @OnTouch({R.id.tv_singup_free, R.id.tv_forgot_password})
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.tv_forgot_password) {
            touchedView = mForgotPasswordTv;
        } else if (view.getId() == R.id.tv_singup_free) {
            touchedView = mSingUpFreeTv;
        }

        if (touchedView != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Underlines the whole text while pressed.
                    SpannableString pressed = new SpannableString(touchedView.getText().toString());
                    pressed.setSpan(new UnderlineSpan(), 0, pressed.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    touchedView.setText(pressed);
                    break;
                case MotionEvent.ACTION_UP:
                    // A new SpannableString built from toString() carries no spans, so the text
                    // returns to plain; the zero-length span adds nothing visible.
                    SpannableString released = new SpannableString(touchedView.getText().toString());
                    released.setSpan(new UnderlineSpan(), 0, 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    touchedView.setText(released);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    SpannableString canceled = new SpannableString(touchedView.getText().toString());
                    canceled.setSpan(new UnderlineSpan(), 0, 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    touchedView.setText(canceled);
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so the click listener on the same view
        // still fires and opens the screen.
        return false;
    }

    /**
     * 显示设备授权对话框
     *
     * @param authorizeInfo 设备授权信息
     */
    private void showAuthorizeDialog(AuthorizeInfo authorizeInfo) {
        // This fragment is the dialog listener, so onAuthorize and close are called back here.
        new AuthorizeDialog(getActivity(), authorizeInfo, this).show();
    }

    @Override
    public void onDestroyView() {
        // Runs before unregistering, so a pending finish posted by saveLoginResult() cannot close
        // the activity after this view is gone.
        handler.removeCallbacks(finishTask);
        handler.removeCallbacksAndMessages(null);
        MirizoDownloaderApp.getInstance().unregisterMessageHandler(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set by onMessage. The flag is cleared before login() so a later onResume() does not log in
        // again.
        if (autoLoginPending) {
            autoLoginPending = false;
            login();
        }
    }

    /**
     * 保存登录结果数据
     */
    private void saveLoginResult(String username, String password, String token, String memberExpires, String
            license3322, String license3323, String license3327,
                                 int deviceCurrent, String prime, String deviceId, String name, String memberDeadline) {
        // The database insert runs on an IO thread, and its return value is emitted as the single
        // item handled on the main thread.
        Observable.create(e -> {
            e.onNext(UserDaoImpl.getInstance(getActivity().getApplicationContext()).insertUser(username, password, token,
                    memberExpires, license3322, license3323, license3327, deviceCurrent, prime, deviceId, name,
                    memberDeadline));
            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    // The auth manager is refreshed first. The stored user is then broadcast under
                    // "message.user.sqlite.refresh" so other handlers reload it, and only after
                    // that is finish scheduled.
                    DownloadAuthManager.getInstance().refreshUser(getActivity());
                    MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.user.sqlite.refresh", user));
                    ToastUtils.showToast(getActivity().getApplicationContext(), R.string.fab_pro_login_successful);
                    // Finishing waits 1000 ms. If onDestroyView() runs within that time, the callback is
                    // removed and finish never happens.
                    handler.postDelayed(finishTask, 1000L);
                });
    }

    /**
     * 设备授权弹窗对话框时的回调事件
     */
    @Override
    public void onAuthorize(AuthorizeInfo info) {
        // Builds the license page address from the configured base URL plus the login token. It
        // then opens the page in an outside app through ACTION_VIEW.
        String cusServer = AppInfoUtils.getBaseUrl
                (getString(R.string.download_authorize_link));
        String licenseUrl = cusServer + "member?a=license_authorizations&soft=mobileapp_android&token=" + info.token;
        // The catch covers the case where no installed app can handle the view intent, which would
        // otherwise crash the screen.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(licenseUrl));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closing the authorization dialog needs no action here; the screen stays open for another
     * attempt.
     */
    @Override
    public void close() {

    }

    @Override
    public void onMessage(final KeyValue event) {
        // Only "message.auto.login" is handled; its value must be a User, or the cast fails.
        if ("message.auto.login".equals(event.getKey())) {
            User user = (User) event.getValue();
            final String username = user.username;
            final String password = user.password;
            mFabLoginEmailEt.setText(username);
            mFabLoginPasswordEt.setText(password);
            // The fields are filled now, but login() is deferred until onResume() sees this flag.
            autoLoginPending = true;
        }
    }


}
