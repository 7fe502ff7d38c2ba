/*
 * Runs an in-app browser: a WebView with an address bar that shows the page URL while focused and
 * its title otherwise, back and forward buttons, a refresh/stop toggle, a download button, and an
 * action menu whose callbacks act on the current page. The menu actions read the page's "v" or
 * "list" query parameter. Those that touch the database do that work on an RxJava IO thread, then
 * on the main thread enqueue SyncBrowserService work, start MusicService or open another activity.
 * Text typed in the bar loads as an address when it looks like a web URL, and as a YouTube search
 * otherwise. onActivityCreated registers this fragment as a global layout listener that infers the
 * soft keyboard from the visible window height; onDestroyView calls releaseWebView, which cancels
 * the delayed reload on the shared handler, removes that listener and destroys the WebView.
 */
package com.mirizo.downloader.ui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnFocusChange;

import com.dorbeTra.ReportDataHelper;
import com.mirizo.downloader.R;
import com.mirizo.downloader.openhelper.IPlayListDao;
import com.mirizo.downloader.utils.DownloadAuthManager;
import com.mirizo.downloader.utils.KeyboardUtils;
import com.mirizo.downloader.utils.ToastUtils;
import com.mirizo.downloader.domain.User;
import com.mirizo.downloader.domain.amazon.AmazonData;
import com.mirizo.downloader.domain.LikeResult;
import com.mirizo.downloader.domain.MusicPlay;
import com.mirizo.downloader.domain.MusicPlayList;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;
import com.mirizo.downloader.ui.activity.MusicPlayActivity;
import com.mirizo.downloader.ui.activity.YoutubeVideoActivity;
import com.mirizo.downloader.ui.services.MusicService;
import com.mirizo.downloader.ui.services.SyncBrowserService;
import com.mirizo.downloader.ui.view.ActionMenuListener;
import com.jaeger.library.StatusBarUtil;
import com.yausername.youtubedl_android.mapper.PlayList;

import app.db.PlayListDaoImpl;
import app.db.PlaylistDeleteDaoImpl;
import app.download.SiteUtils;
import log.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own global layout listener and as the action menu's listener; onActivityCreated
 * makes both registrations.
 */
public class BrowserFragment extends BaseWebFragment
        implements ViewTreeObserver.OnGlobalLayoutListener, ActionMenuListener
{

    /**
     * Holds the delayed reload from onUserInfoUpdated. releaseWebView clears it before the
     * WebView is destroyed.
     */
    private Handler handler = new Handler();

    /**
     * Set by onGlobalLayout when the visible height falls more than 200 px below the baseline. On
     * the next pass without such a drop it makes the edit text unfocusable again.
     */
    private boolean keyboardShown = false;

    /**
     * Visible window height from the first onGlobalLayout call; 0 means not measured yet. It is
     * never updated afterwards, so every later height is compared with that first value.
     */
    private int lastVisibleHeight;

    /**
     * Edit mode shows the URL with the clear and go buttons, view mode shows the title with the
     * refresh button. The text is always rewritten from the WebView, so unsubmitted typing is
     * dropped when focus leaves.
     */
    @OnFocusChange(R.id.forever) public void focusChange(View view, boolean hasFocus)
    {
        Logger.info(view.getId() + "focusChange  mTitleEditText " + hasFocus);
        if (hasFocus)
        {
            titleText.setVisibility(View.GONE);
            mTitleEditText.setText(mWebView.getUrl());
            mClearButton.setVisibility(View.VISIBLE);
            mGoButton.setVisibility(View.VISIBLE);
            mRefreshButton.setVisibility(View.GONE);
        }
        else
        {
            titleText.setVisibility(View.VISIBLE);
            mTitleEditText.setText(mWebView.getTitle());
            mClearButton.setVisibility(View.GONE);
            mGoButton.setVisibility(View.GONE);
            mRefreshButton.setVisibility(View.VISIBLE);
        }
    }

    @Override public void onAddToLibrary()
    {
        // URL and title are read on the main thread before the Observable, since WebView methods
        // must be called from the UI thread.
        final String playListUrl = mWebView.getUrl();
        // Only the literal "- YouTube" is removed, so "Road Trip - YouTube" becomes "Road Trip "
        // with its trailing space kept.
        final String playListName = mWebView.getTitle().replace("- YouTube", "");
        Observable.create((ObservableOnSubscribe<MusicPlayList>) emitter -> {
            // getQueryParameter returns null when the URL has no "list" parameter; for
            // "...playlist?list=PLabc" it returns "PLabc".
            final String playListId = Uri.parse(playListUrl).getQueryParameter("list");
            Logger.info("addLibrarys playListUrl " + playListUrl + " playlistId " + playListId
                    + " playListName " + playListName);
            final IPlayListDao playListDao = PlayListDaoImpl
                    .getInstance(getActivity().getApplicationContext());
            // The row id returned here is the only value read back from the database; the emitted
            // MusicPlayList is built locally from the same strings plus this id.
            int pid = playListDao
                    .insertPlaylist(playListId, playListName, playListUrl, "", "auto", 2);
            Logger.info("addLibrarys pid" + pid);
            emitter.onNext(
                    new MusicPlayList(pid, playListName, playListUrl, "", playListId, "auto", 1));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(getLifecycleTransformer()).subscribe(musicPlayList -> {
            Intent intent = new Intent();
            intent.setAction("action.sync.add.librarys");
            // setPackage limits the intent to this app's own package.
            intent.setPackage(getActivity().getApplicationContext().getPackageName());
            intent.putExtra("ext.playlist.url", musicPlayList.url);
            intent.putExtra("ext.playlist.id", musicPlayList.playListId);
            intent.putExtra("ext.playlist.name", playListName);
            // The database id lets the sync work refer to the row that was just inserted.
            intent.putExtra("ext.playlist.db.id", musicPlayList.id);
            SyncBrowserService.enqueueSyncWork(getActivity().getApplicationContext(), intent);
            ToastUtils.showCenterToast(getActivity().getApplicationContext(), R.string.toast_added_to_library);
        });
        // The click is reported at once, before the background insert finishes and whatever its
        // outcome.
        ReportDataHelper.Companion.getInstance()
                .sendMoreUIDatas("youtube_selection", "addLibrary", "click");
    }

    @Override public void onLike()
    {
        final String url = mWebView.getUrl();
        final String videoId = Uri.parse(url).getQueryParameter("v");
        Logger.debug("addLikeSongs url" + url + " videoId " + videoId);
        final String VideoName = mWebView.getTitle();
        Observable.create((ObservableOnSubscribe<MusicPlayList>) emitter -> {
            //添加喜爱歌曲
            IPlayListDao playListDao = PlayListDaoImpl
                    .getInstance(getActivity().getApplicationContext());
            // Looks up or creates the entry for this video; the emitted object only signals that
            // this step has finished.
            MusicPlayList musicPlay = playListDao
                    .getOrCreatePlaylist(url, videoId, VideoName, "", "", "", 1);
            emitter.onNext(musicPlay);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(getLifecycleTransformer()).subscribe(musicPlay -> {
            // The like icon changes only after the database step succeeds, unlike onUnlike, which
            // changes it first.
            actionMenu.setLike(true);
            Intent intent = new Intent();
            intent.setAction("action.sync.update.like");
            intent.setPackage(getActivity().getApplicationContext().getPackageName());
            intent.putExtra("ext.url", url);
            intent.putExtra("ext.videoid", videoId);
            SyncBrowserService.enqueueSyncWork(getActivity().getApplicationContext(), intent);
            ToastUtils.showCenterToast(getActivity().getApplicationContext(), R.string.toast_added_to_liked);
        });
        ReportDataHelper.Companion.getInstance()
                .sendMoreUIDatas("youtube_selection", "like", "click");
    }

    /**
     * Queues the current page in MusicService with "action.add.next"; no database work is done and
     * the toast shows right away.
     */
    @Override public void onPlayNext()
    {
        final String url = mWebView.getUrl();
        final String videoId = Uri.parse(url).getQueryParameter("v");
        Logger.debug("addNextMusicMenu url" + url + " videoId " + videoId);
        // The MusicPlay is built from the page URL, title and "v" parameter, with the remaining
        // fields set to empty strings, zeros and true.
        MusicPlay musicPlay = new MusicPlay(0, mWebView.getTitle(), "", "", "", url, true, 0,
                videoId, "", true);
        Intent intent = new Intent(getActivity().getApplicationContext(), MusicService.class);
        intent.putExtra("ext.music.data", musicPlay);
        intent.setAction("action.add.next");
        getActivity().getApplicationContext().startService(intent);
        ToastUtils.showCenterToast(getActivity().getApplicationContext(), R.string.toast_play_next);
        ReportDataHelper.Companion.getInstance()
                .sendMoreUIDatas("youtube_selection", "playNext", "click");
    }

    @Override public void clearCache()
    {
        if (mWebView != null)
        {
            // Passing true also clears WebView's files on disk, not only its in-memory cache.
            mWebView.clearCache(true);
        }
        Logger.info("clearCache");
    }

    @OnClick({R.id.download_button, R.id.title_text_view, R.id.refresh_button, R.id.navi_clear_title,
            R.id.go_button, R.id.title_bar, R.id.navi_back_button, R.id.navi_forward_button})
    public void click(View view)
    {
        switch (view.getId())
        {
            case R.id.navi_back_button:
                goBack();
                break;
            case R.id.navi_forward_button:
                goForward();
                break;
            case R.id.navi_clear_title:
                mTitleEditText.setText("");
                break;
            case R.id.download_button:
            {
                // The tag is read under the key R.id.decor_content_parent, and instanceof already
                // rejects null.
                Object object = view.getTag(R.id.decor_content_parent);
                // The tagged item goes to the main activity only if its site passes checkPremium. A
                // missing user gives an empty device id. Untagged buttons download the
                // current page URL instead.
                if (object != null && object instanceof AmazonData)
                {
                    AmazonData item = (AmazonData) object;
                    if (!checkPremium(SiteUtils.detectService(item.getUrl())))
                    {
                        // A failed premium check returns here, so nothing is downloaded.
                        return;
                    }
                    User device = DownloadAuthManager.getInstance().getUser();
                    item.setDeviceId(device != null ? device.deviceId : "");
                    if (mainActivity != null)
                    {
                        mainActivity
                                .onDownloadStarted(item.getUrl(), mWebView.getTitle(), 0, null);
                    }
                }
                else
                {
                    // Without a tagged item, the download uses the WebView's current URL.
                    startDownload(mWebView.getUrl());
                }
                break;
            }

            case R.id.refresh_button:
                // The tag holds the button state. "refresh" reloads and switches the button to
                // stop; any other tag, including none on the first tap, stops loading and switches
                // it to "refresh".
                if ("refresh".equals((String) view.getTag()))
                {
                    reloadPage();
                    view.setTag("stop");
                    mRefreshButton.setImageResource(R.drawable.browser_icon_stop);
                }
                else
                {
                    stopPageLoading();
                    view.setTag("refresh");
                    mRefreshButton.setImageResource(R.mipmap.browser_icon_refresh);
                }
                break;
            case R.id.go_button:
                // The keyboard hides before the URL is read; empty text and the URL already shown
                // are ignored.
                KeyboardUtils.hide(getActivity().getApplicationContext(), mTitleEditText);
                String url = mTitleEditText.getText().toString();
                Logger.info("onClick  click mTitleEditText url" + url);
                if (!TextUtils.isEmpty(url) && !url.equals(mWebView.getUrl()))
                {
                    if (Patterns.WEB_URL.matcher(url).matches())
                    {
                        // Only the detected service is checked; the text as typed is what gets
                        // loaded.
                        String tmp = SiteUtils.detectService(url);
                        if (isVipSite(tmp))
                        {
                            if (checkPremium(tmp))
                            {
                                loadAddress(url);
                            }
                        }
                        else
                        {
                            loadAddress(url);
                        }
                    }
                    else
                    {
                        // Uri.encode leaves spaces alone, and they become "+": "cat videos" gives
                        // "search_query=cat+videos", "a&b" gives "a%26b".
                        String newUrl = "https://www.youtube.com/results?search_query=" + Uri
                                .encode(url, " ").replace(" ", "+");
                        loadAddress(newUrl);
                    }
                }
                break;
            case R.id.title_text_view:
                Logger.info("onClick mTitleEditText");
                // The text field is made focusable again because loadAddress and the
                // keyboard-hidden branch of onGlobalLayout turn focusability off.
                if (!mTitleEditText.hasFocus())
                {
                    mTitleEditText.setFocusable(true);
                    mTitleEditText.setFocusableInTouchMode(true);
                    mTitleEditText.requestFocus();
                }

                KeyboardUtils.show(getActivity().getApplicationContext(), mTitleEditText);
                break;
            case R.id.title_bar:
                // Tapping the bar itself hides the keyboard.
                KeyboardUtils.hide(getActivity().getApplicationContext(), mTitleEditText);
                break;
            default:
                break;
        }
    }

    /**
     * Passes only the page URL to MusicService to build the playlist and opens the player right
     * away, without waiting for the service.
     */
    @Override public void onPlayPlaylist()
    {
        final String url = mWebView.getUrl();
        Intent intent = new Intent(getActivity().getApplicationContext(), MusicService.class);
        intent.putExtra("ext.music.playlist.url", url);
        intent.setAction("action.create.playList");
        getActivity().getApplicationContext().startService(intent);
        Intent playIntent = new Intent(getActivity(), MusicPlayActivity.class);
        getActivity().startActivity(playIntent);
        ReportDataHelper.Companion.getInstance()
                .sendMoreUIDatas("youtube_selection", "playListMusic", "click");
    }

    @Override public void onUserInfoUpdated()
    {
        Logger.info("setUserInfo %b", needLoadSiteAfterLogin);
        // The flag is cleared even when the user is not logged in, so one update causes at most
        // one delayed reload, 1500 ms later.
        if (needLoadSiteAfterLogin)
        {
            if (DownloadAuthManager.getInstance().isLoggedIn())
            {
                handler.postDelayed((Runnable) () -> reloadPage(), 1500);
            }
            needLoadSiteAfterLogin = false;
        }
    }

    /**
     * Back stays enabled even without history, because goBack then hands the back action to
     * the main activity.
     */
    @Override public void updateNavButtons()
    {
        // Forward tracks canGoForward, with a greyed icon when there is no forward history.
        if (mWebView.canGoForward())
        {
            mNextButton.setImageResource(R.mipmap.icon_browser_next_normal);
            mNextButton.setEnabled(true);
        }
        else
        {
            mNextButton.setImageResource(R.mipmap.icon_browser_next_unable);
            mNextButton.setEnabled(false);
        }

        mMenuButton.setImageResource(R.mipmap.icon_browser_back_normal);
        mMenuButton.setEnabled(true);
    }

    @Override public void goBack()
    {
        Logger.info("back %s", mWebView.getUrl());
        // With no history left, the fragment passes the back action to mainActivity instead
        // of going back itself.
        if (mWebView.canGoBack())
        {
            mWebView.goBack();
        }
        else
        {
            if (mainActivity != null)
            {
                // The dialog gets the page title and URL together with tagName.
                mainActivity.showErrorDialog(mWebView.getTitle(), mWebView.getUrl(), tagName);
            }
        }
    }

    @Override public void stopPageLoading()
    {
        if (mWebView != null)
        {
            mWebView.stopLoading();
            // The bar follows the same rule as focusChange: the URL while editing, otherwise the
            // title.
            if (mTitleEditText != null && mTitleEditText.hasFocus())
            {
                mTitleEditText.setText(mWebView.getUrl());
            }
            else
            {
                if (mTitleEditText != null)
                {
                    mTitleEditText.setText(mWebView.getTitle());
                }
            }
        }
        if (mProgressBar != null)
        {
            // The progress bar is hidden even when there is no WebView.
            mProgressBar.setVisibility(View.GONE);
        }
        Logger.info("stopLoading");
    }

    public void goForward()
    {
        // next
        Logger.info("next" + mWebView.getUrl());
        // Does nothing when there is no forward history.
        if (mWebView.canGoForward())
        {
            mWebView.goForward();
        }
    }

    public void releaseWebView()
    {
        // Cancelled first, so the delayed reloadPage cannot run against a destroyed WebView.
        handler.removeCallbacksAndMessages(null);
        if (mTitleEditText != null)
        {
            mTitleEditText.setEnabled(false);
        }
        if (mWebView != null)
        {
            mWebView.stopLoading();
            // The WebView is detached from its container before destroy(), and its history is
            // cleared.
            mWebContianer.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.clearHistory();
            mWebView.destroy();
            // Once mainActivity is null, the download paths in click and onDownload, and goBack's
            // dialog, skip the activity.
            mainActivity = null;
            if (rootView != null && rootView.getViewTreeObserver() != null)
            {
                // Undoes the registration made in onActivityCreated().
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }

    public void reloadPage()
    {
        // No reload while the web container is hidden.
        if ((mWebContianer.getVisibility()) == View.GONE)
        {
            return;
        }
        mErrorView = null;
        mWebView.reload();
        Logger.info("reload");
        // The bar shows the loading string in place of the title.
        mTitleEditText.setText(R.string.browser_loading);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Makes the status bar translucent with mWebContianer as the view to offset, then requests
        // light mode.
        StatusBarUtil.setTranslucentForImageView(getActivity(), 0, mWebContianer);
        StatusBarUtil.setLightMode(getActivity());

        // Start of the keyboard detection in onGlobalLayout; releaseWebView removes it again.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // The bar's range is 0 to 100, the scale of a percentage.
        mProgressBar.setMax(100);
        setupWebView();
        actionMenu.setActionMenuListener(this);
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override public void onDestroyView()
    {
        // Release runs before super.onDestroyView, while the views are still in place.
        releaseWebView();
        super.onDestroyView();
        Logger.info("onDestroyView");
    }

    @Override public void loadAddress(String url)
    {
        // Light status bar icons exist only from API 23. API 21 and 22 get the dark color without
        // light mode; every other level, below 21 included, takes the light branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            StatusBarUtil
                    .setColor(getActivity(), ContextCompat.getColor(getActivity(), R.color.status_bar_dark));
        }
        else
        {
            StatusBarUtil.setColor(getActivity(),
                    ContextCompat.getColor(getActivity(), R.color.status_bar_light));
            StatusBarUtil.setLightMode(getActivity());
        }
        // The edit text stays unfocusable until the title view is tapped.
        mTitleEditText.setFocusable(false);
        mTitleEditText.setFocusableInTouchMode(false);
        if (!TextUtils.isEmpty(url))
        {
            url = url.trim();
            if (!url.startsWith("http://") && !url.startsWith("https://"))
            {
                url = "http://" + url;
            }
        }
        mWebView.loadUrl(url);
    }

    /**
     * The ViewBinding sets this screen's listeners.
     */
    @Override protected void setupListeners(View view)
    {
    }

    @Override public void onDetach()
    {
        super.onDetach();
        Logger.info("onDetach");
    }

    @Override public void onPlayPage()
    {
        // Starts MusicService with a one-song list for the current page, then opens the player.
        List<MusicPlay> musicPlayList = new ArrayList<>();
        final String url = mWebView.getUrl();
        final String videoId = Uri.parse(url).getQueryParameter("v");
        Logger.debug("playMusicMenu url" + url + " videoId " + videoId);
        MusicPlay playMusic = new MusicPlay(0, mWebView.getTitle(), "", "", "", url, true, 0,
                videoId, "", true);
        musicPlayList.add(playMusic);
        Intent intent = new Intent(getActivity().getApplicationContext(), MusicService.class);
        // The cast to ArrayList selects putExtra's Serializable overload, since a plain List is
        // not Serializable.
        intent.putExtra("ext.music.playlist", (ArrayList) musicPlayList);
        intent.setAction("action.start");
        getActivity().getApplicationContext().startService(intent);
        Intent playIntent = new Intent(getActivity(), MusicPlayActivity.class);
        getActivity().startActivity(playIntent);
        ReportDataHelper.Companion.getInstance()
                .sendMoreUIDatas("youtube_selection", "playMusic", "click");
    }

    /**
     * The WebView is paused and resumed with visibility. saveWebState runs only when a WebView
     * exists.
     */
    @Override public void setUserVisibleHint(boolean isVisibilityToUsers)
    {
        super.setUserVisibleHint(isVisibilityToUsers);
        Logger.info("setUserVisibleHint" + isVisibilityToUsers);
        if (isVisibilityToUsers)
        {
            if (mWebView != null)
            {
                mWebView.onResume();
            }
        }
        else
        {
            if (mWebView != null)
            {
                mWebView.onPause();
                saveWebState();
            }
        }
    }

    @Override public void onPause()
    {
        super.onPause();
        // The WebView pauses and resumes with the fragment lifecycle; both calls check for null
        // because releaseWebView may already have run.
        if (mWebView != null)
        {
            mWebView.onPause();
        }
        Logger.info("onPause");
    }

    @Override public void onResume()
    {
        super.onResume();
        if (mWebView != null)
        {
            mWebView.onResume();
        }
        Logger.info("onResume");
    }

    @Override public void onStop()
    {
        super.onStop();
    }

    @Override public void onDownload()
    {
        // After releaseWebView clears mainActivity, this does nothing and reports nothing.
        if (mainActivity != null)
        {
            startDownload(mWebView.getUrl());
            ReportDataHelper.Companion.getInstance()
                    .sendMoreUIDatas("youtube_selection", "download", "click");
        }
    }

    @OnEditorAction(R.id.forever)
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        Logger.info(actionId + "actionId");
        // Done on the soft keyboard runs the go button's handler.
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
            mGoButton.performClick();
        }
        // Returning false leaves the event unconsumed, so TextView's default handling still runs.
        return false;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_browser;
    }

    @Override public void onAddToPlaylist()
    {
        final String url = mWebView.getUrl();
        final String videoId = Uri.parse(url).getQueryParameter("v");
        Logger.debug("addPlayLists url" + url + " videoId " + videoId);
        // Opens AddPlayListFragment in FragmentManagerActivity, naming it by class and passing a
        // one-item list for the current video.
        List<PlayList> playListlist = new ArrayList<>();
        PlayList playList = new PlayList(url, videoId, mWebView.getTitle(), "", "", "", "", true);
        playListlist.add(playList);
        Intent intent = new Intent(getActivity(), FragmentManagerActivity.class);
        intent.putExtra("ext.fragment.name", AddPlayListFragment.class.getName());
        intent.putExtra("ext.data", (ArrayList) playListlist);
        getActivity().startActivity(intent);
        ReportDataHelper.Companion.getInstance()
                .sendMoreUIDatas("youtube_selection", "addToPlaylist", "click");
    }

    @Override public void onWatchVideo()
    {
        final String url = mWebView.getUrl();
        String title = mWebView.getTitle();
        final String videoId = Uri.parse(url).getQueryParameter("v");
        Logger.debug("addWatchVideo url" + url + " videoId " + videoId);
        Intent intent = new Intent(getActivity(), YoutubeVideoActivity.class);
        intent.putExtra("ext.video.url", url);
        intent.putExtra("ext.video.name", title);
        intent.putExtra("ext.video.videoid", videoId);
        getActivity().startActivity(intent);
        // The video screen slides in from the bottom while the current screen stays still.
        getActivity().overridePendingTransition(R.anim.anim_in_from_bottom, R.anim.anim_none);
        ReportDataHelper.Companion.getInstance()
                .sendMoreUIDatas("youtube_selection", "watchVideo", "click");
    }

    @Override
    public void onGlobalLayout()
    { // 当界面状态发生变化时会调用此方法
        Rect rect = new Rect();
        // Checked before measuring, since releaseWebView removes this listener only when a WebView
        // exists.
        if (rootView == null)
        {
            return;
        }
        // 获取当前界面的可视部分
        rootView.getWindowVisibleDisplayFrame(rect);
        int displayHeight = rect.height();
        Logger.info("onGlobalLayout visibleHeight " + displayHeight);
        // 初始化可视高度
        if (lastVisibleHeight == 0)
        {
            lastVisibleHeight = displayHeight;
            return;
        }
        // Only a drop of more than 200 px counts as the keyboard showing: a baseline of 1920 with
        // a visible height of 1100 gives 820. A drop of exactly 200 passes the outer test but not
        // the inner one, so nothing changes. Smaller drops and any growth go to the else branch.
        if (lastVisibleHeight - displayHeight != 0 && lastVisibleHeight - displayHeight >= 200)
        {
            if (lastVisibleHeight - displayHeight > 200)
            {
                keyboardShown = true;
                if (mTitleEditText.isFocusable())
                {
                    // rootView is shown only while the edit text is focusable, which is after a
                    // tap on the title view.
                    rootView.setVisibility(View.VISIBLE);
                }
            }
        }
        else
        { // 代表虚拟键盘隐藏了
            if (keyboardShown)
            {
                // 当虚拟键盘隐藏的时候重置EditText的焦点
                mTitleEditText.setFocusable(false);
                mTitleEditText.setFocusableInTouchMode(false);
            }
            // Each pass without a large drop clears the flag and hides rootView.
            keyboardShown = false;
            rootView.setVisibility(View.GONE);
        }
    }

    @Override public void onUnlike()
    {

        final String url = mWebView.getUrl();
        final String videoId = Uri.parse(url).getQueryParameter("v");
        Logger.debug("addLikeSongs url" + url + " videoId " + videoId);
        // The like icon is cleared before any database work, and even when the URL has no video
        // id.
        actionMenu.setLike(false);
        // Without a video id the database step is skipped, but the click is still reported.
        if (!TextUtils.isEmpty(videoId))
        {
            Observable.create((ObservableOnSubscribe<LikeResult>) emitter -> {
                LikeResult likeResult = new LikeResult();
                final IPlayListDao playListDao = PlayListDaoImpl
                        .getInstance(getActivity().getApplicationContext());
                PlayList playList = playListDao.getYoutubePlaylist(videoId);
                if (playList != null)
                {
                    MusicPlayList musicPlayList = playListDao.getPlaylistByName(videoId);
                    // The removal happens only when the stored playlist has a positive playlistDid
                    // and the YouTube entry has a non-empty duration.
                    if (musicPlayList.playlistDid > 0)
                    {
                        if (!TextUtils.isEmpty(playList.duration))
                        {
                            PlaylistDeleteDaoImpl playlistDeleteDao = PlaylistDeleteDaoImpl
                                    .getInstance(getActivity().getApplicationContext());
                            playlistDeleteDao
                                    .removeDeletedByOrigin(videoId, musicPlayList.playlistDid);
                            likeResult.playlistId = musicPlayList.playListId;
                            likeResult.playlist_id = musicPlayList.playlistDid;
                        }
                    }
                }
                emitter.onNext(likeResult);
                emitter.onComplete();
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .compose(getLifecycleTransformer()).subscribe(likeResult -> {
                // playlist_id is set only by that removal branch, so requestRemoveSong runs only
                // after a removal took place.
                if (likeResult.playlist_id > 0)
                {
                    requestRemoveSong(likeResult.playlist_id);
                }
            });
        }
        ReportDataHelper.Companion.getInstance()
                .sendMoreUIDatas("youtube_selection", "unLike", "click");
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        Logger.info("onHiddenChanged" + hidden);
        // The web state is saved whenever the fragment is hidden, as in setUserVisibleHint.
        if (hidden)
        {
            saveWebState();
        }
    }
}
