/*
 * Shows a payment page in a WebView inside the hosting activity and ends that activity with result
 * code 110 when the user backs out. The page address, an optional email and a target app come from
 * the activity's intent; with an email the page is opened by a form POST, otherwise by a plain
 * load. Two static client classes hold the fragment through weak references and feed page
 * progress, titles and link taps back to its private helpers, which drive the progress bar and the
 * title text. The WebView is paused, resumed and destroyed along with the fragment.
 */
package com.mirizo.downloader.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.lang.ref.WeakReference;

import com.mirizo.downloader.R;

import log.Logger;

public class PayBrowseFragment extends BaseSyncFragment {

    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.tv_title)
    TextView mTitleView;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    public String goPremiumFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pay_browse;
    }

    /**
     * The views are bound by PayBrowseFragment_ViewBinding.
     */
    @Override
    protected void initView(View root) {
    }

    /**
     * Must run before any load so both clients are in place for the first page; the transparent
     * background lets the layout behind show until the page paints.
     */
    private void initWebView() {
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new PayWebViewClient(this));
        mWebView.setWebChromeClient(new PayChromeClient(this));
    }

    /**
     * Runs from onViewStateRestored, so the page loads again each time the fragment's view is
     * created. A null or empty email selects a plain GET; otherwise the body is an url-encoded
     * form, e.g. email a+b and app y give email=a%2Bb&toapp=y.
     */
    private void initViews() {
        initWebView();

        final String url = getActivity().getIntent().getStringExtra("pay.url");
        // 支付所使用的邮箱账号
        final String email = getActivity().getIntent().getStringExtra("pay.email");
        final String toApp = getActivity().getIntent().getStringExtra("pay.toapp");
        // Only whether each extra is present is logged, not its value.
        Logger.e("initViews url set " + !TextUtils.isEmpty(url) + " email set " + !TextUtils.isEmpty(email));
        Logger.e("initViews toApp set " + !TextUtils.isEmpty(toApp));
        if (TextUtils.isEmpty(email)) {
            mWebView.loadUrl(url);
        } else {
            // form values are encoded so that '&', '=' and '+' reach the server unchanged
            mWebView.postUrl(url, ("email=" + Uri.encode(email) + "&toapp=" + Uri.encode(toApp)).getBytes());
        }
    }

    @Override
    public void onBackPressed() {
        finishPayment();
    }

    /**
     * The back button and system back both end here, so the caller gets code 110 on either path.
     */
    public void finishPayment() {
        getActivity().setResult(110);
        getActivity().finish();
    }

    // sets up the web view once the base fragment has been created
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        initViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Read once the activity exists; it stays null when the intent lacks the extra.
        super.onActivityCreated(savedInstanceState);
        goPremiumFragment = getActivity().getIntent().getStringExtra("go.premium.fragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers bindings that were already cleared, since unbind sets mWebView to
        // null; destroy releases the WebView, so it must not be used afterwards.
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the lifecycle so the WebView can pause what it is able to while the fragment is
        // not in the foreground, with the matching resume below.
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

    @OnClick(R.id.btn_back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finishPayment();
                break;

            default:
        }
    }

    /**
     * Holds the fragment weakly so the WebView, which keeps its client, does not keep a finished
     * fragment alive; once the fragment is collected, callbacks fall back to default handling.
     */
    private static class PayWebViewClient extends WebViewClient {

        private WeakReference<PayBrowseFragment> fragmentRef;

        public PayWebViewClient(PayBrowseFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            final PayBrowseFragment fragment = fragmentRef.get();
            if (fragment != null) {
                return fragment.loadUrlIfChanged(view, request.getUrl().toString());
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    private static class PayChromeClient extends WebChromeClient {

        private WeakReference<PayBrowseFragment> fragmentRef;

        public PayChromeClient(PayBrowseFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            final PayBrowseFragment fragment = fragmentRef.get();

            // The page title, not its address, is what updateProgress shows once loading
            // completes.
            final String url = view.getTitle();

            if (fragment != null) {
                fragment.updateProgress(url, newProgress);
            }
        }

        @Override
        @SuppressLint("RestrictedApi")
        public void onReceivedTitle(WebView view, String title) {
            String url = view.getUrl();
            final PayBrowseFragment fragment = fragmentRef.get();

            if (fragment != null) {
                fragment.updateTitle(url, title);
            }
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * At 100 or more the bar is hidden and the title view gets the passed text; a lower value such
     * as 40 moves the bar to 40, makes it visible again if an earlier load hid it, and shows the
     * loading string.
     */
    private void updateProgress(final String url, final int progress) {

        if (mProgressBar != null && progress >= 100) {

            mProgressBar.setVisibility(View.GONE);
            if (mTitleView != null) {
                mTitleView.setText(url);
            }
        } else {
            if (mProgressBar != null) {

                mProgressBar.setProgress(progress);
                if(mProgressBar.getVisibility() == View.GONE){
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }

            if (mTitleView != null) {
                mTitleView.setText(R.string.text_loading);
            }
        }
    }

    /**
     * Titles that arrive with no page URL are ignored. A title received while getProgress is below
     * 100 gives way to the loading text; the real title appears when onProgressChanged reaches 100
     * and passes the WebView's title to updateProgress.
     */
    private void updateTitle(final String url, final String title) {

        if (!TextUtils.isEmpty(url)) {
            if (mWebView != null && mWebView.getProgress() == 100) {
                if (mTitleView != null) {
                    mTitleView.setText(title);
                }
            }else{
                if (mTitleView != null) {
                    mTitleView.setText(R.string.text_loading);
                }
            }
        }
    }

    /**
     * A request for the address already shown is dropped instead of reloaded, and true is returned
     * in every case, so the WebView never handles the navigation itself.
     */
    private boolean loadUrlIfChanged(WebView view, String url) {
        if (!url.equals(view.getUrl())) {
            view.loadUrl(url);
        }
        return true;
    }
}
