/*
 * A WebView browser fragment. It drives the address bar, back, forward, refresh and stop, and the
 * parent's premium gating. It also handles an action menu that acts on the page being shown. Most
 * menu actions read the page URL's "v" or "list" query parameter. Each one then starts
 * MusicService with an action string, opens another screen, or runs database work on an RxJava io
 * thread. Lifecycle-bound main-thread callbacks then queue SyncBrowserService jobs and show
 * toasts. A global layout listener compares visible window heights to infer the soft keyboard
 * state. onDestroyView calls releaseWebView, which tears down the WebView and the listeners.
 */
package com.mirizo.downloader.ui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dorbeTra.ReportDataHelper;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.LikeResult;
import com.mirizo.downloader.domain.MusicPlay;
import com.mirizo.downloader.domain.MusicPlayList;
import com.mirizo.downloader.openhelper.IPlayListDao;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;
import com.mirizo.downloader.ui.activity.MusicPlayActivity;
import com.mirizo.downloader.ui.activity.YoutubeVideoActivity;
import com.mirizo.downloader.ui.services.MusicService;
import com.mirizo.downloader.ui.services.SyncBrowserService;
import com.mirizo.downloader.ui.view.ActionMenuListener;
import com.mirizo.downloader.utils.DownloadAuthManager;
import com.mirizo.downloader.utils.KeyboardUtils;
import com.mirizo.downloader.utils.ToastUtils;
import com.mirizo.downloader.utils.WindowInsetsUtils;
import com.yausername.youtubedl_android.mapper.PlayList;

import app.db.PlayListDaoImpl;
import app.db.PlaylistDeleteDaoImpl;
import app.download.SiteUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class VideoBrowserFragment extends BaseWebFragment implements ViewTreeObserver.OnGlobalLayoutListener, ActionMenuListener
		, View.OnClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener {
	/**
	 * Created with the no-argument constructor, so it uses the looper of the thread that builds
	 * the fragment. It carries the delayed reload from onUserInfoUpdated, and releaseWebView drops
	 * every pending post.
	 */
	private Handler handler = new Handler();
	/**
	 * Keyboard state as last inferred by onGlobalLayout. It only decides whether the title field
	 * loses focusability when the keyboard goes away.
	 */
	private boolean keyboardVisible = false;
	/**
	 * Zero means not yet measured. It is assigned only on the first layout pass, so every later
	 * height is compared with that first baseline.
	 */
	private int lastVisibleHeight;

	@Override
	public void onPlayPlaylist() {
		// Asks MusicService to build a play queue from the current page URL and then opens the
		// player screen.
		String url = mWebView.getUrl();
		// The player screen is started right after startService, without waiting for the service
		// to build the queue from the URL.
		Intent intent = new Intent(getActivity().getApplicationContext(), MusicService.class);
		intent.putExtra("ext.music.playlist.url", url);
		intent.setAction("action.create.playList");
		getActivity().getApplicationContext().startService(intent);
		Intent playIntent = new Intent(getActivity(), MusicPlayActivity.class);
		getActivity().startActivity(playIntent);
		ReportDataHelper.Companion.getInstance().sendMoreUIDatas("youtube_selection", "playListMusic", "click");
	}

	/**
	 * Opens the current page in the in-app video screen. videoId is the "v" query parameter, and
	 * it is null when the URL has none.
	 */
	@Override
	public void onWatchVideo() {
		String url = mWebView.getUrl();
		String title = mWebView.getTitle();
		Uri uri = Uri.parse(url);
		String videoId = uri.getQueryParameter("v");
		log.Logger.print("addWatchVideo url" + url + " videoId " + videoId);
		Intent watchIntent = new Intent(getActivity(), YoutubeVideoActivity.class);
		watchIntent.putExtra("ext.video.url", url);
		watchIntent.putExtra("ext.video.name", title);
		watchIntent.putExtra("ext.video.videoid", videoId);
		getActivity().startActivity(watchIntent);
		// The video screen animates in from the bottom while the current screen uses the empty
		// animation.
		getActivity().overridePendingTransition(R.anim.anim_in_from_bottom, R.anim.anim_none);
		ReportDataHelper.Companion.getInstance().sendMoreUIDatas("youtube_selection", "watchVideo", "click");
	}

	/**
	 * Saves the current page as a library playlist. The title drops the "- YouTube" suffix, and
	 * the "list" query parameter becomes the playlist id.
	 */
	@Override
	public void onAddToLibrary() {
		String url = mWebView.getUrl();
		// replace removes every occurrence of the suffix text but keeps the space in front of it,
		// so a title of the form "Name - suffix" is saved as "Name " with a trailing space.
		String playListName = mWebView.getTitle().replace("- YouTube", "");
		Observable.create((ObservableOnSubscribe<MusicPlayList>) emitter -> {
			Uri uri = Uri.parse(url);
			String playListId = uri.getQueryParameter("list");
			log.Logger.e("addLibrarys playListUrl " + url + " playlistId " + playListId + " playListName " + playListName);
			// The returned row id ties the in-memory playlist and the later sync intent to the
			// stored row.
			int dbId = PlayListDaoImpl.getInstance(getActivity().getApplicationContext()).insertPlaylist(playListId, playListName, url, "", "auto", 2);
			log.Logger.e("addLibrarys pid" + dbId);
			MusicPlayList playList = new MusicPlayList(dbId, playListName, url, "", playListId, "auto", 1);
			emitter.onNext(playList);
			emitter.onComplete();
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(bindLifecycle())
				.subscribe(playList -> {
					// Runs on the main thread once the row exists. The sync job gets the URL, list
					// id, cleaned name and row id.
					Intent intent = new Intent();
					intent.setAction("action.sync.add.librarys");
					intent.setPackage(getActivity().getApplicationContext().getPackageName());
					intent.putExtra("ext.playlist.url", playList.url);
					intent.putExtra("ext.playlist.id", playList.playListId);
					intent.putExtra("ext.playlist.name", playListName);
					intent.putExtra("ext.playlist.db.id", playList.id);
					SyncBrowserService.enqueueSyncWork(getActivity().getApplicationContext(), intent);
					ToastUtils.showCenterToast(getActivity().getApplicationContext(), R.string.toast_added_to_library);
				});
		// Reported at tap time, before the insert finishes or even if it fails.
		ReportDataHelper.Companion.getInstance().sendMoreUIDatas("youtube_selection", "addLibrary", "click");
	}

	/**
	 * When there is no history to go back to, this hands the title, current URL and this tab's tag
	 * to the main activity, which closes the tab. It does nothing if the fragment has already been
	 * released.
	 */
	@Override
	public void goBack() {
		log.Logger.e("back %s", mWebView.getUrl());
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			if (mainActivity != null) {
				mainActivity.showErrorDialog(mWebView.getTitle(), mWebView.getUrl(), tagName);
			}
		}
	}

	public void goForward() {
		log.Logger.e("next" + mWebView.getUrl());
		if (mWebView.canGoForward()) {
			mWebView.goForward();
		}
	}

	@Override
	public void clearCache() {
		if (mWebView != null) {
			mWebView.clearCache(true);
		}
		log.Logger.e("clearCache");

	}

	public void releaseWebView() {
		// Passing null removes every callback and message, including a pending delayed reload that
		// would otherwise call reload on a destroyed WebView.
		handler.removeCallbacksAndMessages(null);
		if (mTitleEditText != null) {
			mTitleEditText.setEnabled(false);
		}
		if (null != mWebView) {
			mWebView.stopLoading();
			// The WebView is detached from its container before destroy. destroy is meant to be
			// called only after the view has left the hierarchy.
			mWebContianer.removeView(mWebView);
			mWebView.removeAllViews();
			mWebView.clearHistory();
			mWebView.destroy();
			// Clearing this turns goBack and onDownload into no-ops after release.
			mainActivity = null;
			// The layout listener is removed only inside this branch, that is, only when a WebView
			// still existed.
			if (null != rootView && rootView.getViewTreeObserver() != null) {
				rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		}
	}

	public void reload() {
		// Returns early while the web container is GONE. Otherwise it clears mErrorView, reloads,
		// and shows the loading text in the title field.
		if (mWebContianer.getVisibility() == View.GONE) {
			return;
		}
		mErrorView = null;
		mWebView.reload();
		log.Logger.e("reload");
		mTitleEditText.setText(R.string.browser_loading);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		WindowInsetsUtils.applyTopInsetsPadding(mWebContianer);
		WindowInsetsUtils.setSystemBarsAppearance(requireActivity(), true);
		// Paired with the removal in releaseWebView. onGlobalLayout reads rootView and
		// mTitleEditText, so registration must come after the views exist.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		// WebView reports load progress from 0 to 100, so this max lets that value be used
		// directly.
		mProgressBar.setMax(100);
		setupProgressBar();
		actionMenu.setActionMenuListener(this);
	}

	@Override
	public void onUserInfoUpdated() {
		log.Logger.e("setUserInfo %b", needLoadSiteAfterLogin);
		// The flag is reset whether or not the login succeeded, so only the first user update
		// after a site request can trigger a reload. The reload waits 1500 ms and can be cancelled
		// by releaseWebView.
		if (needLoadSiteAfterLogin) {
			if (DownloadAuthManager.getInstance().isLoggedIn()) {
				handler.postDelayed(this::reload, 1500);
			}
			needLoadSiteAfterLogin = false;
		}
	}

	@Override
	public void updateNavButtons() {
		// Forward reflects the WebView history. mMenuButton always gets the back icon and stays
		// enabled, because goBack has a fallback when there is no history.
		if (mWebView.canGoForward()) {
			mNextButton.setImageResource(R.mipmap.icon_browser_next_normal);
			mNextButton.setEnabled(true);
		} else {
			mNextButton.setImageResource(R.mipmap.icon_browser_next_unable);
			mNextButton.setEnabled(false);
		}
		mMenuButton.setImageResource(R.mipmap.icon_browser_back_normal);
		mMenuButton.setEnabled(true);
	}

	@Override
	public void stopPageLoading() {
		if (null != mWebView) {
			mWebView.stopLoading();
			// Same rule as onFocusChange: the URL is shown while the field is being edited, and
			// the page title otherwise.
			if (mTitleEditText != null && mTitleEditText.hasFocus()) {
				mTitleEditText.setText(mWebView.getUrl());
			} else {
				if (mTitleEditText != null) {
					mTitleEditText.setText(mWebView.getTitle());
				}
			}
		}
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
		log.Logger.e("stopLoading");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		releaseWebView();
		super.onDestroyView();
		log.Logger.e("onDestroyView");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		log.Logger.e("onDetach");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		log.Logger.e("onHiddenChanged" + hidden);
		if (hidden) {
			// Web state is saved only when the fragment becomes hidden, not when it is shown
			// again.
			saveWebState();
		}
	}

	/**
	 * Starts playback of the current page as a one-item music list, then opens the player.
	 */
	@Override
	public void onPlayPage() {
		// Builds a one-item list with id 0, the page title, the URL and the "v" id, and sends it
		// with "action.start". This replaces whatever the service plays with this page.
		ArrayList<MusicPlay> musicPlays = new ArrayList<>();
		String url = mWebView.getUrl();
		Uri uri = Uri.parse(url);
		String videoId = uri.getQueryParameter("v");
		log.Logger.print("playMusicMenu url" + url + " videoId " + videoId);
		MusicPlay musicPlay = new MusicPlay(0, mWebView.getTitle(), "", "", "", url,
				true, 0, videoId, "", true);
		musicPlays.add(musicPlay);
		Intent intent = new Intent(getActivity().getApplicationContext(), MusicService.class);
		intent.putExtra("ext.music.playlist", musicPlays);
		intent.setAction("action.start");
		getActivity().getApplicationContext().startService(intent);
		Intent playIntent = new Intent(getActivity(), MusicPlayActivity.class);
		getActivity().startActivity(playIntent);
		ReportDataHelper.Companion.getInstance().sendMoreUIDatas("youtube_selection", "playMusic", "click");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		log.Logger.e("setUserVisibleHint" + isVisibleToUser);
		// Mirrors the lifecycle pause and resume for pager-style visibility. Hiding also saves the
		// web state, like onHiddenChanged.
		if (isVisibleToUser) {
			if (null != mWebView) {
				mWebView.onResume();
			}
		} else {
			if (null != mWebView) {
				mWebView.onPause();
				saveWebState();
			}
		}
	}

	/**
	 * Queues the current page to play next in MusicService.
	 */
	@Override
	public void onPlayNext() {
		String url = mWebView.getUrl();
		Uri uri = Uri.parse(url);
		String videoId = uri.getQueryParameter("v");
		log.Logger.print("addNextMusicMenu url" + url + " videoId " + videoId);
		MusicPlay musicPlay = new MusicPlay(0, mWebView.getTitle(), "", "", "", url,
				true, 0, videoId, "", true);
		Intent intent = new Intent(getActivity().getApplicationContext(), MusicService.class);
		// Sends a single MusicPlay rather than a list. Only a toast confirms it, and no player
		// screen opens.
		intent.putExtra("ext.music.data", musicPlay);
		intent.setAction("action.add.next");
		getActivity().getApplicationContext().startService(intent);
		ToastUtils.showCenterToast(getActivity().getApplicationContext(), R.string.toast_play_next);
		ReportDataHelper.Companion.getInstance().sendMoreUIDatas("youtube_selection", "playNext", "click");
	}

	@Override
	public void onPause() {
		super.onPause();
		if (null != mWebView) {
			mWebView.onPause();
		}
		log.Logger.e("onPause");
	}

	@Override
	public void loadAddress(String address) {
		// Below API 23 only the status bar color is set. From 23 on, a different color is used and
		// the system bar appearance is reapplied.
		if (Build.VERSION.SDK_INT < 23) {
			WindowInsetsUtils.setStatusBarColorCompat(requireActivity(), ContextCompat.getColor(requireContext(), R.color.download_tab_indicator));
		} else {
			WindowInsetsUtils.setStatusBarColorCompat(requireActivity(), ContextCompat.getColor(requireContext(), R.color.video_list_divider));
			WindowInsetsUtils.setSystemBarsAppearance(requireActivity(), true);
		}
		// Making the field unfocusable clears any focus it held. onFocusChange then switches the
		// bar back to title mode before the load starts.
		mTitleEditText.setFocusable(false);
		mTitleEditText.setFocusableInTouchMode(false);
		if (!TextUtils.isEmpty(address)) {
			address = address.trim();
			if (!address.startsWith("http://") && !address.startsWith("https://")) {
				address = "http://" + address;
			}
		}
		mWebView.loadUrl(address);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (null != mWebView) {
			mWebView.onResume();
		}
		log.Logger.e("onResume");
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. A view whose id has no case is ignored.
		switch (v.getId()) {
			case R.id.navi_back_button:
				goBack();
				break;
			case R.id.navi_forward_button:
				goForward();
				break;
			case R.id.navi_clear_title:
				mTitleEditText.setText("");
				break;
			case R.id.title_text_view:
				log.Logger.e("onClick mTitleEditText");
				// loadAddress and the keyboard listener turn focusability off, so a tap has to
				// turn it back on before requestFocus can take effect.
				if (!mTitleEditText.hasFocus()) {
					mTitleEditText.setFocusable(true);
					mTitleEditText.setFocusableInTouchMode(true);
					mTitleEditText.requestFocus();
				}
				KeyboardUtils.show(getActivity().getApplicationContext(), mTitleEditText);
				break;
			case R.id.go_button:
				KeyboardUtils.hide(getActivity().getApplicationContext(), mTitleEditText);
				String url = mTitleEditText.getText().toString();
				log.Logger.e("onClick  click mTitleEditText url" + url);
				// Empty input or the URL already shown does nothing. Text that matches WEB_URL
				// loads directly, unless detectService names a premium site, in which case
				// checkPremium must pass. Any other text becomes a search query. For example, "lo
				// fi" is encoded as "lo%20fi" and then sent as "lo+fi".
				if (!TextUtils.isEmpty(url) && !url.equals(mWebView.getUrl())) {
					if (android.util.Patterns.WEB_URL.matcher(url).matches()) {
						String service = SiteUtils.detectService(url);
						if (isVipSite(service)) {
							if (checkPremium(service)) {
								loadAddress(url);
							}
						} else {
							loadAddress(url);
						}
					} else {
						loadAddress("https://www.youtube.com/results?search_query=" + Uri.encode(url).replace("%20", "+"));
					}
				}
				break;
			case R.id.title_bar:
				KeyboardUtils.hide(getActivity().getApplicationContext(), mTitleEditText);
				break;
			case R.id.refresh_button:
				String tag = (String) v.getTag();
				// The tag toggles between "refresh" and "stop". Any other tag, including null,
				// takes the stop branch.
				if ("refresh".equals(tag)) {
					reload();
					v.setTag("stop");
					mRefreshButton.setImageResource(R.drawable.ic_browser_stop);
				} else {
					stopPageLoading();
					v.setTag("refresh");
					mRefreshButton.setImageResource(R.mipmap.browser_icon_refresh);
				}
				break;
			case R.id.download_button:
				v.getTag(R.id.bind_url);
				// The download always uses the WebView's current URL.
				startDownload(mWebView.getUrl());
				break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		log.Logger.e(actionId + "actionId");
		// The keyboard's Done action reuses the go button path. Returning false lets the default
		// editor handling run as well.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			mGoButton.performClick();
		}
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		log.Logger.e(v.getId() + "focusChange  mTitleEditText " + hasFocus);
		if (hasFocus) {
			// Editing mode hides the title label and the refresh button, shows the clear and go
			// buttons, and swaps the field text to the raw URL. Losing focus reverses all of this
			// and shows the page title.
			titleText.setVisibility(View.GONE);
			mTitleEditText.setText(mWebView.getUrl());
			mClearButton.setVisibility(View.VISIBLE);
			mGoButton.setVisibility(View.VISIBLE);
			mRefreshButton.setVisibility(View.GONE);
		} else {
			titleText.setVisibility(View.VISIBLE);
			mTitleEditText.setText(mWebView.getTitle());
			mClearButton.setVisibility(View.GONE);
			mGoButton.setVisibility(View.GONE);
			mRefreshButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		if (null != rootView) {
			rootView.getWindowVisibleDisplayFrame(r);
			int visibleHeight = r.height();
			log.Logger.e("onGlobalLayout visibleHeight " + visibleHeight);
			// Thresholds are applied to the drop from the first baseline. For example, with a
			// baseline of 2000 px, a height of 1200 gives a drop of 800, so the keyboard counts as
			// shown. A height of 1900 gives a drop of 100, and a taller window gives a negative
			// drop; both count as hidden. A drop of exactly 200 matches neither branch and leaves
			// the state unchanged.
			if (lastVisibleHeight == 0) {
				//初始化赋值
				lastVisibleHeight = visibleHeight;
				return;
			}
			//判断键盘是显示还是隐藏
			if (lastVisibleHeight - visibleHeight == 0 || (lastVisibleHeight - visibleHeight < 200)) {
				//没有变化或高度减小不到200，认为是隐藏键盘
				if (keyboardVisible) {
					// Focusability is dropped only on a shown-to-hidden change, so the next tap
					// goes through onClick again.
					mTitleEditText.setFocusable(false);
					mTitleEditText.setFocusableInTouchMode(false);
				}
				keyboardVisible = false;
				rootView.setVisibility(View.GONE);
			} else if (lastVisibleHeight - visibleHeight > 200) {
				//高度减小超过200，认为是显示键盘
				keyboardVisible = true;
				// rootView is made visible only while the title field can take focus, that is,
				// after a tap on the title.
				if (mTitleEditText.isFocusable()) {
					rootView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Opens PlayListFragment with the current page as a single-item list to add to a playlist.
	 */
	@Override
	public void onAddToPlaylist() {
		String url = mWebView.getUrl();
		Uri uri = Uri.parse(url);
		String videoId = uri.getQueryParameter("v");
		log.Logger.print("addPlayLists url" + url + " videoId " + videoId);
		ArrayList<PlayList> videos = new ArrayList<>();
		// The page becomes a one-item list with its URL, "v" id and title. PlayListFragment
		// receives it under "ext.data".
		PlayList video = new PlayList(url, videoId, mWebView.getTitle(), "", "", "", "", true);
		videos.add(video);
		Intent linkIntent = new Intent(getActivity(), FragmentManagerActivity.class);
		linkIntent.putExtra("ext.fragment.name", PlayListFragment.class.getName());
		linkIntent.putExtra("ext.data", videos);
		getActivity().startActivity(linkIntent);
		ReportDataHelper.Companion.getInstance().sendMoreUIDatas("youtube_selection", "addToPlaylist", "click");
	}

	@Override
	protected void setupListeners(View view) {
		super.setupListeners(view);
		// Every view registered here routes to onClick. The title field also reports editor
		// actions and focus changes to this fragment.
		mBackButton.setOnClickListener(this);
		mTitleEditText.setOnClickListener(this);
		mRefreshButton.setOnClickListener(this);
		mClearButton.setOnClickListener(this);
		mGoButton.setOnClickListener(this);
		rootView.setOnClickListener(this);
		mMenuButton.setOnClickListener(this);
		mNextButton.setOnClickListener(this);
		mTitleEditText.setOnEditorActionListener(this);
		mTitleEditText.setOnFocusChangeListener(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_video_browser;
	}

	@Override
	public void onDownload() {
		// The mainActivity check makes this a no-op once releaseWebView has run.
		if (mainActivity != null) {
			startDownload(mWebView.getUrl());
			ReportDataHelper.Companion.getInstance().sendMoreUIDatas("youtube_selection", "download", "click");
		}
	}

	/**
	 * Likes the current video. The playlist row is fetched or created off the main thread. The
	 * like icon, sync request and toast happen only after that row exists.
	 */
	@Override
	public void onLike() {
		String url = mWebView.getUrl();
		Uri uri = Uri.parse(url);
		String videoId = uri.getQueryParameter("v");
		log.Logger.print("addLikeSongs url" + url + " videoId " + videoId);
		String title = mWebView.getTitle();
		Observable.create((ObservableOnSubscribe<MusicPlayList>) emitter -> {
			// Runs on the io thread. The fetched or created row is emitted, but the main-thread
			// callback uses only the URL and video id captured here.
			MusicPlayList musicPlayList = PlayListDaoImpl.getInstance(getActivity().getApplicationContext()).getOrCreatePlaylist(url,
					videoId, title, "", "", "", 1);
			emitter.onNext(musicPlayList);
			emitter.onComplete();
		})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(bindLifecycle())
				.subscribe(playList -> {
					actionMenu.setLike(true);
					Intent intent = new Intent();
					// The sync job is keyed by URL and video id only.
					intent.setAction("action.sync.update.like");
					intent.setPackage(getActivity().getApplicationContext().getPackageName());
					intent.putExtra("ext.url", url);
					intent.putExtra("ext.videoid", videoId);
					SyncBrowserService.enqueueSyncWork(getActivity().getApplicationContext(), intent);
					ToastUtils.showCenterToast(getActivity().getApplicationContext(), R.string.toast_added_to_liked);
				});
		ReportDataHelper.Companion.getInstance().sendMoreUIDatas("youtube_selection", "like", "click");
	}

	/**
	 * Unlikes the current video. The icon is cleared immediately. The store is touched only when a
	 * video id exists.
	 */
	@Override
	public void onUnlike() {
		String url = mWebView.getUrl();
		Uri uri = Uri.parse(url);
		String videoId = uri.getQueryParameter("v");
		log.Logger.print("addLikeSongs url" + url + " videoId " + videoId);
		actionMenu.setLike(false);
		if (!TextUtils.isEmpty(videoId)) {
			Observable.create((ObservableOnSubscribe<LikeResult>) emitter -> {
				LikeResult result = new LikeResult();
				IPlayListDao playListDao = PlayListDaoImpl.getInstance(getActivity().getApplicationContext());
				PlayList playList = playListDao.getYoutubePlaylist(videoId);
				// Removal is requested only when the video is stored, its named playlist row has a
				// positive playlistDid, and the video has a non-empty duration. Otherwise the
				// result is emitted without those fields set.
				if (playList != null) {
					MusicPlayList playListLike = playListDao.getPlaylistByName(videoId);
					if (playListLike.playlistDid > 0 && !TextUtils.isEmpty(playList.duration)) {
						PlaylistDeleteDaoImpl.getInstance(getActivity().getApplicationContext()).removeDeletedByOrigin(videoId, playListLike.playlistDid);
						result.playlistId = playListLike.playListId;
						result.playlist_id = playListLike.playlistDid;
					}
				}
				emitter.onNext(result);
				emitter.onComplete();
			})
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.compose(bindLifecycle())
					.subscribe(result -> {
						// Removal goes through requestRemoveSong only for a positive playlist_id.
						if (result.playlist_id > 0) {
							requestRemoveSong(result.playlist_id);
						}
					});
		}
		// Reported even when the video id is empty and no store work runs.
		ReportDataHelper.Companion.getInstance().sendMoreUIDatas("youtube_selection", "unLike", "click");
	}
}
