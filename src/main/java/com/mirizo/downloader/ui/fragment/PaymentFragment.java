/*
 * Shows a payment page in a JavaScript-enabled WebView, taking the page URL, an e-mail and a toapp
 * value from the host activity's intent. Whenever view state is restored, loadPage configures the
 * WebView and then either opens the URL or posts the e-mail and toapp fields to it. Two static
 * client classes hold the fragment weakly and forward navigation, progress and title events to it.
 * Navigation stays inside the WebView, and the title bar switches between a loading label and the
 * page title. The close button or closeActivity sets result code 110 and finishes the activity,
 * while WebView pause, resume and destroy follow the fragment lifecycle.
 */
package com.mirizo.downloader.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.mirizo.downloader.R;

import java.lang.ref.WeakReference;

import log.Logger;

public class PaymentFragment extends BaseSyncFragment implements View.OnClickListener {
    TextView titleView;
    WebView webView;
    ProgressBar progressBar;
    /**
     * Read from the go.premium.fragment intent extra in onActivityCreated.
     */
    public String goPremiumFragment;

    /**
     * Must run after webView has been found in the layout; background color 0 makes the WebView
     * transparent.
     */
    private void configureWebView() {
        this.webView.setBackgroundColor(0);
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new PaymentWebViewClient(this));
        this.webView.setWebChromeClient(new PaymentChromeClient(this));
    }

    private void loadPage() {
        configureWebView();
        // All three values come from the host activity's intent extras.
        String payUrl = getActivity().getIntent().getStringExtra("pay.url");
        String email = getActivity().getIntent().getStringExtra("pay.email");
        String toApp = getActivity().getIntent().getStringExtra("pay.toapp");
        // Logs only whether each value is set, never the values themselves.
        Logger.e("initViews url set " + !TextUtils.isEmpty(payUrl) + " email set " + !TextUtils.isEmpty(email));
        Logger.e("initViews toApp set " + !TextUtils.isEmpty(toApp));
        // Without an e-mail the page is opened directly, otherwise the e-mail is posted to it
        if (TextUtils.isEmpty(email)) {
            this.webView.loadUrl(payUrl);
            return;
        }
        this.webView.postUrl(payUrl, ("email=" + email + "&toapp=" + toApp).getBytes());
    }

    /**
     * Below 100 the bar shows the progress and the title reads the loading string; at 100 the bar
     * is hidden and the page title shown. So 40 gives a visible bar at 40, and then 100 gives the
     * title. Without a progress bar the title stays at the loading string even at 100.
     */
    private void updateProgress(String title, int progress) {
        ProgressBar progressBar = this.progressBar;
        if (progressBar == null || progress < 100) {
            if (progressBar != null) {
                progressBar.setProgress(progress);
                if (this.progressBar.getVisibility() == View.GONE) {
                    this.progressBar.setVisibility(View.VISIBLE);
                }
            }
            TextView textView = this.titleView;
            if (textView != null) {
                textView.setText(R.string.browser_loading);
                return;
            }
            return;
        }
        progressBar.setVisibility(View.GONE);
        TextView textView2 = this.titleView;
        if (textView2 != null) {
            textView2.setText(title);
        }
    }

    /**
     * Every navigation is loaded in this same WebView unless it is already the current URL;
     * returning true stops the WebView from handling it itself.
     */
    private boolean overrideUrl(WebView webView, String url) {
        if (!url.equals(webView.getUrl())) {
            webView.loadUrl(url);
        }
        return true;
    }

    /**
     * Ignored for an empty url; until the WebView reports progress 100 the loading string is shown
     * instead of title.
     */
    private void updateTitle(String url, String title) {
        if (!TextUtils.isEmpty(url)) {
            WebView webView = this.webView;
            if (webView == null || webView.getProgress() != 100) {
                TextView textView = this.titleView;
                if (textView != null) {
                    textView.setText(R.string.browser_loading);
                }
            } else {
                TextView textView2 = this.titleView;
                if (textView2 != null) {
                    textView2.setText(title);
                }
            }
        }
    }

    @Override
    public void closeActivity() {
        finishWithResult();
    }

    public void finishWithResult() {
        // Result code 110 is set before finishing, so the caller receives it as the activity
        // result.
        getActivity().setResult(110);
        getActivity().finish();
    }

    @Override
    public void onViewStateRestored(Bundle bundle) {
        super.onViewStateRestored(bundle);
        // The page is configured and loaded again each time view state is restored.
        loadPage();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.goPremiumFragment = getActivity().getIntent().getStringExtra("go.premium.fragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView with the fragment; the null check covers the case where the view
        // was never set.
        WebView webView = this.webView;
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are forwarded so the WebView stops and restarts its work with the
        // fragment.
        WebView webView = this.webView;
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        WebView webView = this.webView;
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the close button finishes the activity; other clicks are ignored.
        if (view.getId() != R.id.id_pay_browse_close) {
            return;
        }
        finishWithResult();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_payment;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.id_pay_browse_close).setOnClickListener(this);
        this.webView = view.findViewById(R.id.id_pay_browse_web_view);
        this.titleView = view.findViewById(R.id.id_pay_browse_title);
        this.progressBar = view.findViewById(R.id.id_pay_browser_progress_bar);
    }

    private static class PaymentWebViewClient extends WebViewClient {
        /**
         * A weak reference, so the client does not keep the fragment reachable; once it is
         * collected, shouldOverrideUrlLoading returns false and the WebView loads the URL itself.
         */
        private WeakReference fragmentRef;

        public PaymentWebViewClient(PaymentFragment paymentFragment) {
            this.fragmentRef = new WeakReference<>(paymentFragment);
        }

        @Override // android.webkit.WebViewClient
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }

        @Override // android.webkit.WebViewClient
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            PaymentFragment paymentFragment = (PaymentFragment) this.fragmentRef.get();
            if (paymentFragment != null) {
                return paymentFragment.overrideUrl(webView, webResourceRequest.getUrl().toString());
            }
            return false;
        }
    }

    private static class PaymentChromeClient extends WebChromeClient {
        /**
         * Also weak; progress and title events are dropped once the fragment is gone.
         */
        private WeakReference fragmentRef;

        public PaymentChromeClient(PaymentFragment paymentFragment) {
            this.fragmentRef = new WeakReference<>(paymentFragment);
        }

        @Override // android.webkit.WebChromeClient
        public void onProgressChanged(WebView webView, int progress) {
            super.onProgressChanged(webView, progress);
            PaymentFragment paymentFragment = (PaymentFragment) this.fragmentRef.get();
            // The title is read on every progress event, but updateProgress only shows it at 100.
            String title = webView.getTitle();
            if (paymentFragment != null) {
                paymentFragment.updateProgress(title, progress);
            }
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            String url = webView.getUrl();
            PaymentFragment fragment = (PaymentFragment) this.fragmentRef.get();
            if (fragment != null) {
                fragment.updateTitle(url, title);
            }
            super.onReceivedTitle(webView, title);
        }
    }
}
