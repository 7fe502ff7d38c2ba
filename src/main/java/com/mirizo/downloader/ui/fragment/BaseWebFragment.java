package com.mirizo.downloader.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.mirizo.downloader.R;
import com.mirizo.downloader.data.HistoryRepository;
import com.mirizo.downloader.domain.BrowserLikeResult;
import com.mirizo.downloader.ui.activity.IMainActivity;
import com.mirizo.downloader.ui.view.YoutubeFloatingActionMenu;

import app.download.SiteUtils;
import app.viewmodel.VideoInfoViewModel;

/**
 * A browser tab: the WebView with its title bar and progress bar. Every finished page is recorded
 * in the history and probed with yt-dlp; a page it supports shows the download button, and a
 * YouTube page the action menu.
 */
public abstract class BaseWebFragment extends BaseVipFragment {
    protected WebView mWebView;
    protected FrameLayout mWebContianer;
    protected View mErrorView;
    protected EditText mTitleEditText;
    protected TextView titleText;
    protected ProgressBar mProgressBar;
    protected ImageView mBackButton;
    protected ImageView mMenuButton;
    protected ImageView mNextButton;
    protected ImageView mRefreshButton;
    protected ImageView mClearButton;
    protected ImageView mGoButton;
    protected ImageView mDownloadButton;
    protected View rootView;
    protected YoutubeFloatingActionMenu actionMenu;
    protected IMainActivity mainActivity;
    protected String startUrl;
    protected String tagName;
    protected boolean needLoadSiteAfterLogin;
    private Bundle webState;
    private VideoInfoViewModel videoInfoViewModel;
    private BrowserLikeResult lastResult;

    public abstract void loadAddress(String address);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IMainActivity) {
            mainActivity = (IMainActivity) context;
        }
    }

    @Override
    protected void initView(View root) {
        mWebContianer = root.findViewById(R.id.web_container);
        mWebView = root.findViewById(R.id.web_view);
        mTitleEditText = root.findViewById(R.id.title_text_view);
        titleText = root.findViewById(R.id.title_text);
        mProgressBar = root.findViewById(R.id.progress_bar);
        mBackButton = root.findViewById(R.id.navi_back_button);
        mMenuButton = mBackButton;
        mNextButton = root.findViewById(R.id.navi_forward_button);
        mRefreshButton = root.findViewById(R.id.refresh_button);
        mClearButton = root.findViewById(R.id.navi_clear_title);
        mGoButton = root.findViewById(R.id.go_button);
        mDownloadButton = root.findViewById(R.id.download_button);
        rootView = root.findViewById(R.id.title_bar);
        actionMenu = root.findViewById(R.id.action_menu);
        Bundle args = getArguments();
        if (args != null) {
            startUrl = args.getString("ext.url");
            tagName = args.getString("ext.tag.name");
        }
        setupWebView();
        setupListeners(root);
        videoInfoViewModel = new ViewModelProvider(this).get(VideoInfoViewModel.class);
        videoInfoViewModel.getBrowserResults().observe(this, new ResultObserver(this));
        if (webState != null) {
            mWebView.restoreState(webState);
        } else if (!TextUtils.isEmpty(startUrl)) {
            String service = SiteUtils.detectService(startUrl);
            if (!isVipSite(service) || checkPremium(service)) {
                loadAddress(startUrl);
            } else {
                needLoadSiteAfterLogin = true;
            }
        }
    }

    protected void setupListeners(View view) {
        mDownloadButton.setOnClickListener((View.OnClickListener) this);
    }

    protected void setupWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mDownloadButton.setVisibility(View.GONE);
                actionMenu.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!mTitleEditText.hasFocus()) {
                    mTitleEditText.setText(view.getTitle());
                }
                titleText.setText(view.getTitle());
                updateNavButtons();
                HistoryRepository.getInstance(view.getContext()).addHistory(url, view.getTitle()).subscribe();
                if (mainActivity != null) {
                    mainActivity.onUrlParsed(url, view.getTitle(), tagName);
                }
                videoInfoViewModel.loadBrowserUrl(url);
            }
        });
    }

    protected void setupProgressBar() {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleText.setText(title);
            }
        });
    }

    protected void saveWebState() {
        if (mWebView != null) {
            webState = new Bundle();
            mWebView.saveState(webState);
        }
    }

    /**
     * Hands the page to the main activity, which opens the screen for the type the last probe gave
     * (0 one video, 1 a video in a list, 2 a playlist).
     */
    protected void startDownload(String url) {
        if (mainActivity != null) {
            int type = lastResult != null && TextUtils.equals(lastResult.url, url) ? lastResult.type : 0;
            mainActivity.onDownloadStarted(url, mWebView.getTitle(), type, null);
        }
    }

    /**
     * A probe result for a page that is no longer shown is dropped.
     */
    static void handleResult(BaseWebFragment fragment, BrowserLikeResult result) {
        if (result == null || fragment.mWebView == null || !TextUtils.equals(result.url, fragment.mWebView.getUrl())) {
            return;
        }
        fragment.lastResult = result;
        fragment.mDownloadButton.setTag(R.id.bind_url, result.url);
        fragment.mDownloadButton.setVisibility(result.isShow ? View.VISIBLE : View.GONE);
        if (result.isShow && result.isYouTube) {
            fragment.actionMenu.show(result.type, result.isLike);
        } else {
            fragment.actionMenu.setVisibility(View.GONE);
        }
    }
}
