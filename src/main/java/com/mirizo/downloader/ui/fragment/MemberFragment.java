/*
 * Shows the member screen: a login row, a premium-status line, and a license web page whose
 * address encodes the current account and device. On every start it starts a token-sync service
 * and reloads the current user on an IO thread. On the main thread it then updates the login row
 * and premium text and loads the license URL, but only when that URL differs from the last one
 * loaded. It is registered as an app-wide message handler between onActivityCreated and onDestroy.
 * A database-refresh message reloads the user, and an unauthorize message opens a dialog whose
 * callback opens an authorization page in a browser. Links tapped in the page either load in place
 * or open externally.
 */
package com.mirizo.downloader.ui.fragment;

import app.db.UserDaoImpl;
import base.BaseFragment;
import log.Logger;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import butterknife.BindView;
import butterknife.OnClick;

import com.dorbeTra.ReportDataHelper;
import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.AuthorizeInfo;
import com.mirizo.downloader.domain.User;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;
import com.mirizo.downloader.ui.services.SyncTokenService;
import com.mirizo.downloader.ui.services.UserService;
import com.mirizo.downloader.ui.dialog.AuthorizeDialog;
import com.mirizo.downloader.utils.AppInfoUtils;
import com.mirizo.downloader.utils.AppVersionUtils;
import com.mirizo.downloader.utils.IMirizoMessageHandler;
import com.mirizo.downloader.utils.KeyValue;
import com.mirizo.downloader.utils.NetworkUtils;
import com.mirizo.downloader.utils.PreferenceUtils;
import com.jaeger.library.StatusBarUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

public class MemberFragment extends BaseFragment implements
    IMirizoMessageHandler, AuthorizeDialog.OnAuthorizeListener {

    /**
     * These views are filled by MemberFragment_ViewBinding and set back to null by its unbind,
     * which is why the lifecycle methods check mWebView for null.
     */
    @BindView(R.id.views_subscribe_header_lay)
    RelativeLayout mHeaderLayout;

    @BindView(R.id.login_email)
    TextView mEmailTv;

    @BindView(R.id.views_subscribe_email_info_tv)
    TextView mEmailInfo;

    @BindView(R.id.views_subscribe_login_iv)
    ImageView mThumbnail;

    @BindView(R.id.wv_license)
    WebView mWebView;

    /**
     * The latest user delivered by refreshUser; it stays null until the first load finishes, and
     * onClick and the URL builders read it.
     */
    private User user;
    /**
     * Remembers the last URL passed to loadUrl, so repeated refreshes from onStart or from
     * messages do not reload an unchanged page.
     */
    private String lastLoadedUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_member;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // The header is laid out under a transparent status bar, and the status-bar icons are
        // switched to dark.
        StatusBarUtil.setTranslucentForImageView(getActivity(), Color.TRANSPARENT, mHeaderLayout);
        StatusBarUtil.setLightMode(getActivity());

        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The client holds the fragment only weakly, so the WebView does not keep a destroyed
        // fragment reachable.
        mWebView.setWebViewClient(new WeakWebViewClient(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister in onDestroy(); events arrive only between these two calls.
        MirizoDownloaderApp.getInstance().registerMessageHandler(this);
    }

    @Override
    public void close() {
        Intent intent = new Intent(getActivity(), UserService.class);
        intent.setAction("update.user.logout");
        intent.setPackage(getActivity().getPackageName());
        getActivity().startService(intent);
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before super.onDestroy, and the handler is unregistered
        // afterwards, ending message delivery.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
        MirizoDownloaderApp.getInstance().unregisterMessageHandler(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart() call, so the token sync and the user reload repeat each time this
        // hook fires.
        startSyncTokenService();
        refreshUser();
    }

    /**
     * Reads the stored user and overwrites its freeTime with the saved preference, which defaults
     * to 0. bindToLifecycle disposes the stream when the lifecycle ends, so a late result does not
     * touch views that are gone.
     */
    private void refreshUser() {
        Observable.create(
            (ObservableOnSubscribe<User>) e -> {
                User user = UserDaoImpl.getInstance(getActivity().getApplicationContext()).getCurrentUser();
                long freeTime = PreferenceUtils.getLong("youtufab.free.time", 0L);
                user.freeTime = freeTime;
                e.onNext(user);
                e.onComplete();
            }
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe(
                user -> {
                    // Must come before updateLoginUi, which builds the URL from this.user rather
                    // than from its parameter.
                    MemberFragment.this.user = user;
                    updateLoginUi(user);
                    updatePremiumInfo(user);
                }
            );
    }

    private void startSyncTokenService() {
        Intent intent = new Intent(getActivity(), SyncTokenService.class);
        intent.setAction("action.aynctoken");
        getActivity().startService(intent);
    }

    @OnClick({R.id.views_close, R.id.views_setting, R.id.login_lay})
    public void onClick(View v) {
        int id = v.getId();
        // One handler serves three bound views, and it branches on the clicked view's id.
        if (id == R.id.views_close) {
            getActivity().finish();
        } else if (id == R.id.views_setting) {

            Intent intent = new Intent(getActivity(), FragmentManagerActivity.class);
            intent.putExtra("ext.fragment.name", SettingsFragment.class.getName());
            getActivity().startActivity(intent);

            // report data
            ReportDataHelper.Companion.getInstance().sendUIReportDatas("settings");
        } else if (id == R.id.login_lay) {
            //未登录才进行登录
            if (user == null || TextUtils.isEmpty(user.token)) {
                // The login screen opens only when no user is loaded or the token is empty; a
                // logged-in user's click does nothing.
                Intent intent = new Intent(getActivity(), FragmentManagerActivity.class);
                intent.putExtra("ext.fragment.name", FabLoginFragment.class.getName());
                getActivity().startActivity(intent);
            }
        }
    }

    private void updateLoginUi(User user) {
        if(user != null && !TextUtils.isEmpty(user.token)) {
            mEmailTv.setText(user.username);
            mThumbnail.setImageResource(R.mipmap.icon_user_default_login);
        } else {
            mEmailTv.setText(R.string.login);
            mThumbnail.setImageResource(R.mipmap.icon_user_default);
        }

        // Negative counts are clamped to 0, so a user with freeSpeedDownloadItem -2 sends
        // retry_num=0.
        int retryNum = 0;
        if(this.user != null) {
            retryNum = Math.max(this.user.freeSpeedDownloadItem, 0);
        }

        int retry_total_num = 5;
        String url_source = "license";
        String campaign = "license";
        String tryNum = buildRetryParams();
        Logger.e("updateLoginUi retry_num %s retry_total_num %d", retryNum, retry_total_num);
        long appVersion = AppVersionUtils.getVersionCode(getContext());
        String sCampaign = getResources().getString(R.string.base_url);
        String url = buildLicenseUrl(
            this.user, String.valueOf(appVersion), url_source, campaign, sCampaign, retryNum,
            retry_total_num, tryNum, getContext()
        );
        // With the same user and preferences the URL comes out identical, so the page keeps its
        // current state.
        if(!url.equals(lastLoadedUrl)) {
            mWebView.loadUrl(url);
            Logger.e("updateLoginUi url %s", url);
            lastLoadedUrl = url;
        }
    }

    // Builds the try_num value as "<id>-<total>-<remaining>," entries.
    private String buildRetryParams() {
        StringBuilder builder = new StringBuilder();

        // Example: freeSpeedDownloadItem 2 and no saved preferences gives
        // "3822-5-2,3964-3-3,3965-3-3,3971-3-3,", with the trailing comma kept.
        int retryNum = 0;
        if(user != null) {
            retryNum = Math.max(user.freeSpeedDownloadItem, 0);
        }
        builder.append(3822).append("-").append(5).append("-")
            .append(retryNum).append(",");

        // For these three entries a missing preference counts as 3 remaining, and a stored
        // negative value becomes 0.
        retryNum = PreferenceUtils.getInt("TVer", 3);
        retryNum = retryNum < 0 ? 0 : retryNum;
        builder.append(3964).append("-").append(3).append("-")
            .append(retryNum).append(",");

        retryNum = PreferenceUtils.getInt("Pornhub", 3);
        retryNum = retryNum < 0 ? 0 : retryNum;
        builder.append(3965).append("-").append(3).append("-")
            .append(retryNum).append(",");

        retryNum = PreferenceUtils.getInt("M6 Plus", 3);
        retryNum = retryNum < 0 ? 0 : retryNum;
        builder.append(3971).append("-").append(3).append("-")
            .append(retryNum).append(",");

        return builder.toString();
    }

    /**
     * Token, machine code and email are Base64-encoded without line breaks and then URI-encoded.
     * An empty token or email leaves its parameter empty, while the machine code is always sent.
     * The email is also appended plainly URI-encoded as the final email parameter.
     */
    public String buildLicenseUrl(User user, String appVer,
        String source, String campaign, String hostKey, int retryNum, int retryTotalNum,
        String tryNum, Context context) {
        String token = user == null ? "" : user.token;
        String email = user == null ? "" : user.username;
        StringBuilder builder = new StringBuilder().append(AppInfoUtils.getBaseUrl(hostKey))
            .append("license-for-android.htm").append("?soft=streamfab_for_android_client")
            .append("&token=")
            .append(TextUtils.isEmpty(token) ? "" : Uri.encode(Base64.encodeToString(token.getBytes(), Base64.NO_WRAP)))
            .append("&c_bm=").append("mirizo").append("&c_app=streamfab_for_android")
            .append("&c_ver=").append(appVer).append("&client_m=")
            .append(Uri.encode(Base64.encodeToString(NetworkUtils.getMachineCode(context).getBytes(), Base64.NO_WRAP)))
            .append("&client_e=")
            .append(
                TextUtils.isEmpty(email) ? "" : Uri.encode(Base64.encodeToString(email.getBytes(), Base64.NO_WRAP)));

        // User type is chosen in order: prime time above 0 gives "365", otherwise a positive
        // options count gives "paid", and anything else, including a null user, gives "try". With
        // source "license" and type "try", c_ad becomes
        // "mirizo_streamfab_for_android_license_try".
        long primeTime = user == null ? 0 : user.getPrimeTime();
        String userType;
        if(primeTime > 0) {
            userType = "365";
        } else if(user != null && user.getOptionsCount() > 0) {
            userType = "paid";
        } else {
            userType = "try";
        }
        builder.append("&c_ut=").append(userType).append("&c_app_from=official")
            .append("&c_dt=click")
            .append("&c_wh=").append(source)
            .append("&c_ad=").append("mirizo_streamfab_for_android_" + source + "_" + userType)
            .append("&c_ex=").append(campaign).append("&try_num=").append(tryNum)
            .append("&retry_num=").append(retryNum)
            .append("&retry_total_num=").append(retryTotalNum)
            .append("&email=").append(TextUtils.isEmpty(email) ? "" : Uri.encode(email));
        return builder.toString();
    }

    /**
     * Holds the fragment through a WeakReference and forwards link taps to it.
     */
    private static class WeakWebViewClient extends WebViewClient {
        private WeakReference<MemberFragment> fragmentRef;

        public WeakWebViewClient(MemberFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            MemberFragment fragment = fragmentRef.get();
            if(fragment != null) {
                return fragment.handlePageClick(view, request.getUrl().toString());
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * Always returns true for a non-empty URL, so the WebView never follows the link on its own. A
     * URL whose path contains "license-for-android" and differs from the page shown is loaded in
     * the same view. Every other URL, including one equal to the current page, is sent to an
     * ACTION_VIEW intent.
     */
    private boolean handlePageClick(WebView view, String url) {
        Logger.e("pageClick url %s", url);
        if(TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        Logger.e("pageClick path %s", path);
        // license pages load in place; other links open externally
        if(path != null && path.lastIndexOf("license-for-android") > -1 && !url.equals(view.getUrl())) {
            Logger.e("pageClick1 url %s", view.getUrl());
            view.loadUrl(url);
        } else {
            // startActivity throws when no app can handle the URI; the exception is caught and
            // only printed.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    private void updatePremiumInfo(User user) {
        // Without a token the status line is cleared; with one, getAllPremium chooses between the
        // premium and free strings.
        if(TextUtils.isEmpty(user.token)) {
            mEmailInfo.setText("");
            return;
        }
        if(user.getAllPremium()) {
            mEmailInfo.setText(R.string.same_stv_premium);
        } else {
            mEmailInfo.setText(R.string.header_stv_free);
        }
    }

    @Override
    public void onMessage(KeyValue event) {
        // Only these two keys are handled, and others are ignored. For the unauthorize key the
        // event value is cast to AuthorizeInfo, and the dialog receives this fragment as its
        // listener.
        if("message.user.sqlite.refresh".equals(event.getKey())) {
            refreshUser();
        } else if ("message.unauthorize".equals(event.getKey())) {
            AuthorizeInfo info = (AuthorizeInfo) event.getValue();
            new AuthorizeDialog(getActivity(), info, this).show();
        }
    }

    @Override
    public void onAuthorize(AuthorizeInfo info) {
        String host = getString(R.string.base_url);
        // The token is appended to the query as it stands, with no encoding, unlike the token in
        // buildLicenseUrl.
        String url = AppInfoUtils.getBaseUrl(host) + "member?a=license_authorizations&soft=mobileapp_android&token="+info.token;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
