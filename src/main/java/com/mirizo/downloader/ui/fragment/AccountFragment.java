/*
 * Shows the signed-in user's name, avatar and premium label, and embeds a license web page whose
 * URL carries the user's token, username, machine code, app version and per-item counts. onStart
 * requests a token sync and then loads the current user on an IO thread. The result, delivered on
 * the main thread, drives updateLoginUi and updateTokenLabel, and updateLoginUi reloads the
 * WebView only when the built URL differs from the last one loaded. Links tapped in the page pass
 * through LicenseWebViewClient to openUrlOrBrowser, which keeps license-page links in the WebView
 * and hands the rest to an external viewer. As an app message handler, the fragment reloads the
 * user on a refresh message and shows an authorize dialog on an unauthorize message.
 */
package com.mirizo.downloader.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbeTra.ReportDataHelper;
import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.AuthorizeInfo;
import com.mirizo.downloader.domain.User;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;
import com.mirizo.downloader.ui.dialog.AuthorizeDialog;
import com.mirizo.downloader.utils.KeyValue;
import com.mirizo.downloader.utils.IMirizoMessageHandler;
import com.mirizo.downloader.utils.PreferenceUtils;
import com.mirizo.downloader.utils.WindowInsetsUtils;
import com.mirizo.downloader.utils.AppInfoUtils;
import com.mirizo.downloader.utils.AppVersionUtils;
import com.mirizo.downloader.utils.NetworkUtils;

import app.user.SyncTokenManager;
import app.user.UserManager;

import app.db.UserDaoImpl;

import log.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

/**
 * Serves as its own click listener for the three buttons wired in initView, and as the listener
 * the authorize dialog calls back.
 */
public class AccountFragment extends BaseSyncFragment implements IMirizoMessageHandler, AuthorizeDialog.OnAuthorizeListener,
        View.OnClickListener {

    RelativeLayout headerLayout;
    TextView usernameText;
    TextView premiumText;
    ImageView avatarImage;
    WebView licenseWebView;
    /**
     * Set only by loadUser's main-thread callback and null until the first load finishes, so until
     * then the login button always opens the login screen.
     */
    private User currentUser;
    /**
     * URL last loaded into licenseWebView; comparing against it keeps repeated user reloads from
     * reloading the page when nothing in the URL changed.
     */
    private String lastLicenseUrl;

    /**
     * 加载用户信息
     */
    private void loadUser() {
        // The database read and preference lookup run on the IO scheduler, results return on the
        // main thread, and bindToLifecycle drops the emission once the fragment's lifecycle ends,
        // so views are not touched after teardown.
        Observable.create((ObservableOnSubscribe<User>) emitter -> {
            User user = UserDaoImpl.getInstance(getActivity().getApplicationContext()).getCurrentUser();
            // freeTime is taken from preferences rather than the stored user, and is 0 when never
            // saved.
            user.freeTime = PreferenceUtils.getLong2("youtufab.free.time", 0L);
            emitter.onNext(user);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(user -> {
                    currentUser = user;
                    // currentUser must be assigned first, because updateLoginUi and
                    // buildFreeSpeedParams read the field rather than the argument.
                    updateLoginUi(user);
                    updateTokenLabel(user);
                });
    }

    /**
     * 设置注册用户架构
     */
    private void updateLoginUi(User user) {
        // A user counts as logged in only with a non-empty token; a null user or an empty token
        // shows the login prompt and the default avatar.
        boolean islogin = user != null && !TextUtils.isEmpty(user.token);
        if (islogin) {
            String nickname = user.username;
            usernameText.setText(nickname);
            avatarImage.setImageResource(R.drawable.icon_user_log);
        } else {
            usernameText.setText(R.string.login);
            avatarImage.setImageResource(R.drawable.icon_user_nor);
        }
        // A negative remaining count is clamped to 0, so retry_num is never negative;
        // retry_total_num is fixed at 5.
        int sub_download_time = 0;
        if (currentUser != null)
            sub_download_time = Math.max(currentUser.freeSpeedDownloadItem, 0);
        String retry_total_num_params = buildFreeSpeedParams();

        Logger.e("updateLoginUi retry_num %s retry_total_num %d", sub_download_time, 5);
        // The app's version code becomes the c_ver parameter.
        long data_track_used = AppVersionUtils.getVersionCode(getContext());
        final String url = buildLicenseUrl(currentUser, String.valueOf(data_track_used), "license", "license", getResources().getString(R.string.base_url), sub_download_time, 5, retry_total_num_params, getContext());
        // Example: a second refresh message with unchanged user data builds the same string, so
        // the page is not reloaded.
        if (!url.equals(lastLicenseUrl)) {
            licenseWebView.loadUrl(url);
            Logger.e("updateLoginUi url %s", url);
            lastLicenseUrl = url;
        }
    }

    /**
     * Static and holding only a weak reference, so the WebView does not keep the fragment
     * reachable; once the fragment is gone, returning false lets the WebView load the link itself.
     */
    private static class LicenseWebViewClient extends WebViewClient {

        private WeakReference activityRef;

        public LicenseWebViewClient(AccountFragment activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            AccountFragment fragment = (AccountFragment) activityRef.get();
            if (fragment != null) {
                return fragment.openUrlOrBrowser(view, request.getUrl().toString());
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.btn_sett).setOnClickListener(this);
        view.findViewById(R.id.btn_login).setOnClickListener(this);
        headerLayout = view.findViewById(R.id.header_layout);
        usernameText = view.findViewById(R.id.username_text);
        premiumText = view.findViewById(R.id.premium_text);
        avatarImage = view.findViewById(R.id.avatar_image);
        licenseWebView = view.findViewById(R.id.license_web);
    }

    /**
     * WebView setup runs here, after initView has found the views: the transparent background lets
     * the layout show through, JavaScript is enabled for the page, and link taps are routed to
     * openUrlOrBrowser.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        WindowInsetsUtils.applyTopMarginInsets(headerLayout);
        WindowInsetsUtils.setSystemBarsAppearance(requireActivity(), true);

        licenseWebView.setBackgroundColor(0);
        licenseWebView.getSettings().setJavaScriptEnabled(true);
        licenseWebView.setWebViewClient(new LicenseWebViewClient(AccountFragment.this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MirizoDownloaderApp.getInstance().addMessageHandler(this);
    }

    /**
     * Returns true for every non-empty URL, so the WebView never loads it on its own. Example:
     * tapping .../license-for-android.htm?x=1 while .../license-for-android.htm is shown loads it
     * in place, while tapping the identical URL, or any URL whose path lacks that name, sends it
     * to an ACTION_VIEW intent. A failure to start an activity is caught and printed.
     */
    private boolean openUrlOrBrowser(WebView view, String loading_url) {
        Logger.e("pageClick url %s", loading_url);
        if (TextUtils.isEmpty(loading_url))
            return false;
        Uri uri = Uri.parse(loading_url);
        String path = uri.getPath();
        Logger.e("pageClick path %s", path);
        // lastIndexOf matches the name anywhere in the path, not only in the last segment.
        int pathIndex = path != null ? path.lastIndexOf("license-for-android") : -1;
        if (pathIndex > -1 && !loading_url.equals(view.getUrl())) {
            Logger.e("pageClick1 url %s", view.getUrl());
            view.loadUrl(loading_url);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public void onMessage(KeyValue message) {
        // The refresh message rereads the user, which also rebuilds the license URL. The
        // unauthorize message must carry an AuthorizeInfo value, and the dialog calls onAuthorize
        // back on this fragment.
        if ("message.user.sqlite.refresh".equals(message.getKey())) {
            this.loadUser();
            return;
        }
        if ("message.unauthorize".equals(message.getKey())) {
            AuthorizeInfo info = (AuthorizeInfo) message.getValue();
            new AuthorizeDialog(getActivity(), info, this).show();
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment destroyed before initView ran.
        if (licenseWebView != null) {
            licenseWebView.destroy();
        }
        super.onDestroy();
        // Must stay paired with the addMessageHandler call in onActivityCreated, or the app keeps a
        // reference to this fragment.
        MirizoDownloaderApp.getInstance().removeMessageHandler(this);
    }

    /**
     * Only requests a token sync through SyncTokenManager and nothing is cleared here; the request
     * is skipped when the fragment has no context.
     */
    private void clearCache() {
        Context context = getContext();
        if (context != null) SyncTokenManager.getInstance(context).requestSync();
    }

    @Override
    public void close() {
        UserManager.getInstance(getActivity()).logout();
    }

    @Override
    public void onAuthorize(AuthorizeInfo authorizeInfo) {
        // Here the token is appended as is, with no Base64 or URL encoding, unlike the token in
        // buildLicenseUrl. A failure to open the URL is caught and printed.
        String url = AppInfoUtils.getBaseUrl(getString(R.string.base_url)) + "member?a=license_authorizations&soft=mobileapp_android&token=" + authorizeInfo.token;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
            this.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The WebView is paused and resumed together with the fragment, so the page does no work
        // while the screen is hidden.
        if (licenseWebView != null)
            licenseWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (licenseWebView != null)
            licenseWebView.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The sync is requested before the user is loaded, but loadUser reads whatever is stored
        // now and does not wait for the sync to finish.
        this.clearCache();
        this.loadUser();
    }

    /**
     * Parameter names and query keys are crossed: traffic fills c_ver, where fills c_wh and part
     * of c_ad, campaign fills c_ex, try_num fills retry_num, and retry_total_num_params fills
     * try_num. Token, machine code and username are Base64 encoded without line wrapping and then
     * URL-encoded; an empty token or username gives an empty value. The context argument supplies
     * the machine code, while the channel lookup uses getActivity.
     */
    public String buildLicenseUrl(User user, String traffic, String where, String campaign, String baseUrl, int try_num, int retry_total_num, String retry_total_num_params, Context context) {
        baseUrl = AppInfoUtils.getBaseUrl(baseUrl);
        String soft = "streamfab_for_android_client";
        String token = user == null ? "" : user.token;
        String qq = user == null ? "" : user.username;
        StringBuilder builder = new StringBuilder();
        builder.append(baseUrl).append("license-for-android.htm");
        builder.append("?soft=").append(soft);
        builder.append("&token=").append(TextUtils.isEmpty(token) ? "" : Uri.encode(Base64.encodeToString(token.getBytes(), Base64.NO_WRAP)));
        builder.append("&c_bm=").append("mirizo");
        builder.append("&c_app=").append("streamfab_for_android");
        builder.append("&c_ver=").append(traffic);
        // Unlike the token and username, the machine code has no empty check and is always
        // encoded.
        builder.append("&client_m=").append(Uri.encode(Base64.encodeToString(NetworkUtils.getMachineCode(context).getBytes(), Base64.NO_WRAP)));
        builder.append("&client_e=").append(TextUtils.isEmpty(qq) ? "" : Uri.encode(Base64.encodeToString(qq.getBytes(), Base64.NO_WRAP)));
        // c_ut is "365" for any positive prime time, whatever the options. Otherwise it is "paid"
        // if the user has options, else "try"; a null user gives "try". Example: prime time 0 with
        // 2 options gives "paid", so c_ad becomes "mirizo_streamfab_for_android_license_paid".
        long end = user == null ? 0 : user.getPrimeTime();
        String expiry = end > 0 ? "365" : null;
        if (TextUtils.isEmpty(expiry)) {
            if (user != null && user.getOptionsCount() > 0) {
                expiry = "paid";
            } else {
                expiry = "try";
            }
        }

        builder.append("&c_ut=").append(expiry);
        builder.append("&c_app_from=").append("official");
        builder.append("&c_dt=").append("click");
        builder.append("&c_wh=").append(where);
        builder.append("&c_ad=").append("mirizo_streamfab_for_android_" + where + "_" + expiry);
        builder.append("&c_ex=").append(campaign);
        builder.append("&try_num=").append(retry_total_num_params);
        builder.append("&retry_num=").append(try_num);
        builder.append("&retry_total_num=").append(retry_total_num);
        // email repeats the username, URL-encoded but not Base64 encoded.
        builder.append("&email=").append(TextUtils.isEmpty(qq) ? "" : Uri.encode(qq));
        String umengChannel = AppInfoUtils.getUmengChannel(getActivity().getApplicationContext());
        // client_store is added only when the channel value equals googleplay.
        if ("googleplay".equals(umengChannel)) {
            builder.append("&client_store=google");
        }
        String value = builder.toString();
        return value;
    }

    /**
     * 拼接 try_num 参数，每项格式为 id-数字-次数，以逗号分隔
     */
    private String buildFreeSpeedParams() {
        // Builds five id-limit-count entries, each ending in a comma. The first takes its count
        // from the user, clamped at 0 with a limit of 5; the others take stored counts that
        // default to 3, with negatives turned to 0. Example: freeSpeedDownloadItem 2 and nothing
        // stored gives "3822-5-2,3964-3-3,3965-3-3,3971-3-3,3995-3-3,".
        int retryTotalNum = currentUser != null ? Math.max(currentUser.freeSpeedDownloadItem, 0) : 0;
        int MAX_PROGRESS = 5;
        StringBuilder key = new StringBuilder();
        key.append(3822).append("-").append(MAX_PROGRESS).append("-").append(retryTotalNum).append(",");

        int progress = PreferenceUtils.getInt2("TVer", 3);
        progress = progress >= 0 ? progress : 0;
        key.append(3964).append("-").append(3).append("-").append(progress).append(",");

        progress = PreferenceUtils.getInt2("Pornhub", 3);
        progress = progress >= 0 ? progress : 0;
        key.append(3965).append("-").append(3).append("-").append(progress).append(",");

        progress = PreferenceUtils.getInt2("M6 Plus",3);
        progress = progress >= 0 ? progress : 0;
        key.append(3971).append("-").append(3).append("-").append(progress).append(",");

        progress = PreferenceUtils.getInt2("ReelShort",3);
        progress = progress >= 0 ? progress : 0;
        key.append(3995).append("-").append(3).append("-").append(progress).append(",");
        return key.toString();
    }

    /**
     * 数据同步之后更新ui
     *
     * @param user 用户信息
     */
    private void updateTokenLabel(User user) {
        // An empty token clears the label; otherwise getAllPremium chooses between the premium and
        // free strings.
        if (TextUtils.isEmpty(user.token)) {
            premiumText.setText("");
        } else if (user.getAllPremium()) {
            premiumText.setText(R.string.same_stv_premium);
        } else {
            premiumText.setText(R.string.header_stv_free);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            getActivity().finish();
        } else if (id == R.id.btn_sett) {
            Intent intent = new Intent(getActivity(), FragmentManagerActivity.class);
            intent.putExtra("ext.fragment.name", SettingsFragment.class.getName());
            getActivity().startActivity(intent);
            ReportDataHelper.Companion.getInstance().sendUIReportDatas("settings");
        } else if (id == R.id.btn_login) {
            // Tapping the login button while logged in does nothing.
            if (currentUser == null || TextUtils.isEmpty(currentUser.token)) {
                Intent intent = new Intent(getActivity(), FragmentManagerActivity.class);
                intent.putExtra("ext.fragment.name", LoginFragment.class.getName());
                getActivity().startActivity(intent);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account;
    }
}
