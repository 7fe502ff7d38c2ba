/*
 * Runs a multi-tab browser inside one content frame, where each tab is a fragment tagged
 * "BrowserFragment" plus a counter, alongside a single fixed "HomeFragment" tab. Tabs are recorded
 * in tabItems through onUrlParsed. Switching hides every other BaseVipFragment and marks the
 * chosen one user-visible, and getCurrentWebFragment later reads that flag to find the active tab.
 * A bottom bar routes clicks to home, a tab-list popup, the download screen, the account screen
 * and a music player whose thumbnail spins while playing. Database counts and the stored-info
 * refresh run on the io scheduler and deliver results on the main thread.
 */
package com.mirizo.downloader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.orm.DbEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dorbeTra.ReportDataHelper;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.MusicPlay;
import com.mirizo.downloader.domain.TabItem;
import com.mirizo.downloader.domain.amazon.YoutubeInfo;
import com.mirizo.downloader.ui.fragment.AccountFragment;
import com.mirizo.downloader.ui.fragment.BaseVipFragment;
import com.mirizo.downloader.ui.fragment.HomeFragment;
import com.mirizo.downloader.ui.fragment.VideoBrowserFragment;
import com.mirizo.downloader.ui.services.MusicService;
import com.mirizo.downloader.ui.view.MultipleWindowsPopupWindow;
import com.mirizo.downloader.utils.CacheDirUtils;
import com.mirizo.downloader.utils.PreferenceUtils;
import com.mirizo.downloader.utils.ToastUtils;
import com.ralnoTo.LifeCycleHelper;

import app.dialog.YoutubeOptionDialog;
import app.download.OpenPageCallback;
import app.download.SiteUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import log.Logger;

import app.user.SyncTokenManager;

/**
 * 支持多标签的浏览器窗口
 */

public abstract class BaseMainActivity extends BaseActivity implements View.OnClickListener{

    ImageButton homeButton;
    ImageButton browserTabButton;
    ImageView musicThumb;
    ImageView musicPlayIcon;
    FrameLayout tabContainer;
    FrameLayout contentFrame;
    RelativeLayout popupAnchor;
    ImageButton licenseButton;
    RelativeLayout musicPlayLayout;
    TextView  tabCountText;
    TextView  browserTabCountText;
    private MultipleWindowsPopupWindow tabPopupWindow;
    /**
     * Counter appended to "BrowserFragment" to build tab tags. openHomeFragment also increments
     * it, so the first browser tab opened after home gets "BrowserFragment1".
     */
    protected int tabIndex = 0;
    /**
     * Tab entries shown in the popup and counted by updateTabCount; onUrlParsed adds or replaces
     * entries and showErrorDialog removes them.
     */
    protected List<TabItem> tabItems = new ArrayList<>();

    @Override
    protected boolean shouldApplyInsets() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_main;
    }

    @Override
    protected void initView() {
        Logger.e("initView");
        bindViews();
        // When this activity is not the task root, the views are still bound and clickable, but no
        // home tab is opened and the stored info is not refreshed.
        if(!isTaskRoot()) {
            return;
        }
        browserTabButton.setEnabled(true);
        openHomeFragment();
        saveNetflixUserInfo();
    }

    /**
     * Tag and url travel to the fragment as arguments. The entry added to tabItems starts with a
     * placeholder url and the title "Home", tied to the tag. For example, with tabIndex 3 the tag
     * is "BrowserFragment3" and tabIndex becomes 4.
     */
    protected void openBrowserTab(String url) {
        String tabTag = "BrowserFragment" + tabIndex;
        VideoBrowserFragment videoBrowserFragment = new VideoBrowserFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ext.tag.name", tabTag);
        bundle.putString("ext.url", url);
        videoBrowserFragment.setArguments(bundle);
        replaceFragment(R.id.content_frame, videoBrowserFragment, tabTag);
        onUrlParsed("www.start-page.example", "Home", tabTag);
        // Incremented only after the tag is built, so the next tab never reuses it.
        tabIndex++;
    }

    /**
     * 打开首页
     */
    protected void openHomeFragment() {
        // The fixed tag "HomeFragment" is what showHome and the popup's dismiss handler look up,
        // so it must stay identical in all three places.
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ext.tag.name", "HomeFragment");
        fragment.setArguments(bundle);
        replaceFragment(R.id.content_frame, fragment, "HomeFragment");
        onUrlParsed("www.start-page.example", "Home", "HomeFragment");
        tabIndex++;
        homeButton.setSelected(true);
    }

    protected void updateTabCount(){
        // Shows the number of list entries, not the number of fragments in the manager.
        int count = tabItems.size();
        tabCountText.setText(String.valueOf(count));
    }

    /**
     * Returns true only when an open popup was actually dismissed, so a caller can tell whether
     * the event was consumed.
     */
    protected boolean dismissTabPopup(){
        if(tabPopupWindow != null && tabPopupWindow.isShowing()) {
            tabPopupWindow.dismiss();
            return true;
        }

        return false;
    }

    /**
     * The first fragment in manager order that has its visible hint set and is a BaseVipFragment
     * wins. Returns null when there are no fragments or when no visible one is a tab.
     */
    protected BaseVipFragment getCurrentWebFragment(){
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if(fragmentList.isEmpty()) {
            return null;
        }

        Logger.e("getCurrentFragment fragment size %d", fragmentList.size());

        for (Fragment fragment:fragmentList){
            boolean flag = fragment.getUserVisibleHint();
            Logger.e("getCurrentFragment isUserVisibleHint" + flag);
            if(flag) {
                if(fragment instanceof BaseVipFragment) {
                    return (BaseVipFragment)fragment;
                }
            }
        }
        return null;
    }

    /**
     * Must run before anything touches these fields, which is why initView calls it first. Each
     * listener set here points at this activity, so clicks arrive in onClick. The download button
     * is wired but not kept in a field.
     */
    private void bindViews(){
        View bottomBar = findViewById(R.id.bottom);
        setBottomOnApplyWindowInsetsListener(bottomBar);
        contentFrame = findViewById(R.id.content_frame);
        popupAnchor = findViewById(R.id.popup_anchor);
        homeButton = findViewById(R.id.ib_home);
        homeButton.setOnClickListener(this);
        browserTabButton = findViewById(R.id.ib_tab_web);
        browserTabButton.setOnClickListener(this);
        musicThumb = findViewById(R.id.music_thumb);
        musicPlayIcon = findViewById(R.id.music_play_icon);
        tabContainer = findViewById(R.id.fl_tab_down);
        findViewById(R.id.ib_tab_down).setOnClickListener(this);
        licenseButton = findViewById(R.id.ib_account);
        licenseButton.setOnClickListener(this);
        tabCountText =  findViewById(R.id.tab_count);
        browserTabCountText =  findViewById(R.id.tab_browser_count);
        musicPlayLayout = findViewById(R.id.music_player_container);
        musicPlayLayout.setOnClickListener(this);
    }

    /**
     * Refreshes the stored user info in the background.
     */
    private void saveNetflixUserInfo() {
        // The sync request is issued on the calling thread, before the background save below
        // starts.
        SyncTokenManager.getInstance(this).requestSync();
        // The Observable only moves the blocking save onto the io scheduler; the emitted value is
        // ignored by the empty subscriber.
        Observable.create(emitter -> {
            SiteUtils.saveUserInfo(PreferenceUtils.getString("netflix.user.info", ""),
                    CacheDirUtils.getDirectory(getApplicationContext(), "/temp", true).getAbsolutePath());
            emitter.onNext(Boolean.FALSE);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {});
    }

    protected void showHome(){
        // showBrowserTab does nothing when home is already visible, but the home button is
        // selected either way.
        showBrowserTab("HomeFragment");
        homeButton.setSelected(true);
    }

    /**
     * All fragments are hidden in one transaction before the new tab is added by a separate call.
     * With 10 fragments present a new tab is still allowed, but at 11 only a toast is shown. The
     * home button is deselected and the count refreshed in both cases.
     */
    protected void openNewBrowser(String url) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        Logger.e("newWebBrowser fragment size %d", fragmentList.size());

        if(fragmentList.size() > 10) {
            ToastUtils.showToast(getApplicationContext(), R.string.max_open_tab);
        } else {
            for (Fragment fragment: fragmentList) {
                // Clearing every hint leaves the new tab, which keeps Fragment's default visible
                // hint of true, as the only fragment getCurrentWebFragment can pick.
                fragment.setUserVisibleHint(false);
                fragmentTransaction.hide(fragment);
            }
            fragmentTransaction.commit();
            openBrowserTab(url);
        }
        homeButton.setSelected(false);
        updateTabCount();
    }

    /**
     * Loading is stopped before removal. executePendingTransactions makes the removal happen
     * immediately, so the later showBrowserTab no longer sees the closed fragment among
     * getFragments. tabItems itself is not changed here.
     */
    protected void closeTab(String tag, String nextTab){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment exitFragment = fragmentManager.findFragmentByTag(tag);

        // For an unknown tag or a fragment that is not a tab, nothing is removed and the count is
        // not refreshed.
        if (!(exitFragment instanceof BaseVipFragment)) {
            return ;
        }

        ((BaseVipFragment)exitFragment).stopPageLoading();
        transaction.remove(exitFragment);
        transaction.commit();
        fragmentManager.executePendingTransactions();
        // The next tab is shown only when tab entries remain and a next tag was supplied;
        // otherwise no tab is made visible here.
        if(!tabItems.isEmpty() && !TextUtils.isEmpty(nextTab)) {
            showBrowserTab(nextTab);
        }
        updateTabCount();
    }

    @Override
    public void onClick(View v){
        // Dispatches on the view id. Each branch reports its UI name through ReportDataHelper, and
        // the home and download branches also set flags on LifeCycleHelper.
        if(v.getId() == R.id.ib_home) {
            showHome();
            ReportDataHelper.Companion.getInstance().sendUIReportDatas("home");
            LifeCycleHelper.Companion.getInstance().getBaseLifeCycle().setOpen_home(true);
        }else if(v.getId() == R.id.ib_tab_web) {
            showTabsPopup();
            ReportDataHelper.Companion.getInstance().sendUIReportDatas("browser_tab");
        }else if(v.getId() == R.id.ib_tab_down){
            openDownload();
            ReportDataHelper.Companion.getInstance().sendUIReportDatas("download");
            LifeCycleHelper.Companion.getInstance().getBaseLifeCycle().setOpen_download(true);
        }else if(v.getId() == R.id.ib_account) {
            Intent intent = new Intent(this, FragmentManagerActivity.class);
            intent.putExtra("ext.fragment.name", AccountFragment.class.getName());
            startActivity(intent);
            ReportDataHelper.Companion.getInstance().sendUIReportDatas("license");
        }else if(v.getId() == R.id.music_player_container) {
            // The service receives "action.play" before the player screen opens, and the screen
            // slides up from the bottom.
            Intent intent = new Intent(getApplicationContext(), MusicService.class);
            intent.setAction("action.play");
            startService(intent);
            startActivity(new Intent(this, MusicPlayActivity.class));
            overridePendingTransition(R.anim.slide_bottom_up, R.anim.no_slide_anim);
            ReportDataHelper.Companion.getInstance().sendUIReportDatas("play_music");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 显示下载dialog
     *
     */
    protected void showDownloadDialog(String url, String videoType, int type, OpenPageCallback openPageCallback) {
        // type 2 opens the list screen with a YoutubeInfo flagged true, type 1 shows the option
        // dialog, and any other value opens the single-info screen with the flag false. The
        // parcelable sits inside a Bundle stored under the "data" extra, not directly in the
        // intent.
        Logger.e("showDownload url %s type %d title %s", url, type, videoType);

        Bundle bundle = new Bundle();
        if(type == 2) {
            YoutubeInfo youtubeInfo = new YoutubeInfo(url, videoType, true);
            Intent intent = new Intent(this, YoutubeInfoListActivity.class);
            bundle.putParcelable("ext.media.info", youtubeInfo);
            intent.putExtra("data", bundle);
            startActivity(intent);
        } else if(type == 1) {
            new YoutubeOptionDialog(this, url, videoType).show();
        } else {
            YoutubeInfo youtubeInfo = new YoutubeInfo(url, videoType, false);
            Intent intent = new Intent(this, YoutubeInfoActivity.class);
            bundle.putParcelable("ext.media.info", youtubeInfo);
            intent.putExtra("data", bundle);
            startActivity(intent);
        }
    }

    /**
     * Shows no dialog. It tears down the tab with this tag the same way closeTab does, then
     * removes the matching entry and returns to home. The removal matches by TabItem equality
     * against an item built from videoType as title, plus url and tag. Unknown or non-tab tags
     * leave everything unchanged.
     */
    protected void showErrorDialog(String url, String videoType, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment exitFragment = fragmentManager.findFragmentByTag(tag);

        if (!(exitFragment instanceof BaseVipFragment)) {
            return ;
        }

        ((BaseVipFragment)exitFragment).stopPageLoading();
        transaction.remove(exitFragment);
        transaction.commit();
        fragmentManager.executePendingTransactions();
        TabItem item = new TabItem(videoType, url, tag);
        tabItems.remove(item);
        updateTabCount();
        showHome();
    }

    /**
     * Opens the download screen on the first tab that has items:
     * 2 = unfinished downloads, 0 = music, 1 = movies.
     */
    private void openDownload(){
        // Emits exactly one Integer, chosen by the first query with results. Unfinished downloads
        // give 2, then finished music gives 0, then finished movies give 1, and 0 is the default.
        // For example, with no unfinished downloads, no music and three finished movies, the
        // screen opens with 1. The subscription is tied to this activity's lifecycle through
        // bindToLifecycle.
        Observable.create(subscriber -> {
            String where = "isGroupChild=? and downloadPath!='' and isComplete=? ";
            // The string "false" fills both placeholders, for isGroupChild and isComplete.
            if(DbEntity.findDataCounts(DownloadEntity.class, where, "false", "false") > 0){
                subscriber.onNext(2);
                subscriber.onComplete();
                return;
            }
            where = "isGroupChild=? and downloadPath!='' and isComplete=? and mediaType=?";
            // Same filter as above, but with isComplete set to "true" and restricted by mediaType.
            if(DbEntity.findDataCounts(DownloadEntity.class,
                    where, "false", "true", "music") > 0) {
                subscriber.onNext(0);
                subscriber.onComplete();
                return;
            }
            where = "isGroupChild=? and downloadPath!='' and isComplete=? and mediaType=?";
            if(DbEntity.findDataCounts(DownloadEntity.class,
                    where, "false", "true", "movie") > 0) {
                subscriber.onNext(1);
                subscriber.onComplete();
                return;
            }
            subscriber.onNext(0);
            subscriber.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(o -> {
                            Logger.e("forwardDown " + o);
                            Intent intent = new Intent(BaseMainActivity.this, DownLoadActivity.class);
                            // Every branch emits an Integer, so this cast just unboxes it.
                            intent.putExtra("ext.show.type", (int) o);
                            startActivity(intent);
                        }
                );
    }

    /**
     * A new popup is built on every call from the live tabItems list and the visible tab's tag, or
     * an empty tag when none is visible. Its callbacks route back into closeTab, showBrowserTab
     * and showHome.
     */
    protected void showTabsPopup(){
        browserTabButton.setSelected(true);
        homeButton.setSelected(false);
        BaseVipFragment baseWebFragment = getCurrentWebFragment();
        tabPopupWindow = new MultipleWindowsPopupWindow(this, tabItems,
                baseWebFragment == null ? "" : baseWebFragment.getTag(),  new MultipleWindowsPopupWindow.OnItemListener() {
            @Override
            public void onClose(String tag, String nextTag) {
                closeTab(tag, nextTag);
            }

            @Override
            public void onDismiss() {
                browserTabButton.setSelected(false);
                BaseVipFragment baseWebFragment = getCurrentWebFragment();
                String tag = baseWebFragment == null ? "" : baseWebFragment.getTag();
                // Home stays selected after dismissal only when the visible tab is the home
                // fragment.
                homeButton.setSelected("HomeFragment".equals(tag));
                // Clearing the field makes dismissTabPopup return false until the next popup
                // opens.
                tabPopupWindow = null;
            }

            @Override
            public void onSelect(String tag) {
                showBrowserTab(tag);
            }

            @Override
            public void onHome() {
                showHome();
            }
        });
        tabPopupWindow.show(popupAnchor);
    }

    protected void showBrowserTab(String tag) {
        Logger.e("showWebBrowser currentTag " + tag);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment currentFragment = fragmentManager.findFragmentByTag(tag);
        // Returns without changes when the tag is unknown, the tab is already visible, or the
        // fragment is not a BaseVipFragment.
        if (currentFragment == null || currentFragment.getUserVisibleHint() || !(currentFragment instanceof BaseVipFragment)) {
            return;
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            String currentTag = fragment.getTag();
            Logger.e("showWebBorowser tag " + currentTag);
            // Only other tabs are hidden; fragments that are not BaseVipFragment are left as they
            // are.
            if (!tag.equals(currentTag) && fragment instanceof BaseVipFragment) {
                fragment.setUserVisibleHint(false);
                fragmentTransaction.hide(fragment);
            }
        }

        // The hint is set before commit, so getCurrentWebFragment sees the new tab at once.
        // updateNavButtons then refreshes that tab's own navigation controls.
        currentFragment.setUserVisibleHint(true);
        ((BaseVipFragment) currentFragment).updateNavButtons();
        fragmentTransaction.show(currentFragment);
        fragmentTransaction.commit();

        updateTabCount();
    }

    public void startThumbRotation() {
        // One full turn around the view's centre every 5000 ms at constant speed, repeating until
        // clearAnimation. Starting it again replaces the running animation.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(5000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        musicThumb.startAnimation(rotateAnimation);
    }

    public void onMusicIdle() {

    }

    public void updateMusicPlayer(MusicPlay play) {
        // With no track, the default thumbnail is shown, the play icon is hidden and the spin
        // stops.
        if (play == null) {
            musicThumb.setImageResource(R.drawable.default_round_thumbnail);
            musicPlayIcon.setVisibility(View.GONE);
            musicThumb.clearAnimation();
            return;
        }
        // States 2 and 3 spin the thumbnail and hide the play icon. States -1, 0, 1, 4 and 5 stop
        // it and show the icon. Any other value leaves both unchanged, but the thumbnail still
        // loads.
        switch (play.playState) {
            case -1:
            case 0:
            case 1:
            case 4:
            case 5:
                musicThumb.clearAnimation();
                musicPlayIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
            case 3:
                startThumbRotation();
                musicPlayIcon.setVisibility(View.GONE);
                break;
        }
        String thumbnail = play.thumbnail;
        int size = getApplicationContext().getResources().getDimensionPixelSize(R.dimen.music_thumb_size);
        // The image is circle-cropped and sized to a music_thumb_size square. The placeholder also
        // serves when loading fails or the thumbnail is null.
        RequestOptions requestOptions=new RequestOptions()
                .transform(new CircleCrop())
                .placeholder(R.drawable.music_thumb_placeholder)
                .error(R.drawable.music_thumb_placeholder)
                .fallback(R.drawable.music_thumb_placeholder)
                .override(size, size);
        Glide.with(this)
                .load(thumbnail)
                .apply(requestOptions)
                .into(musicThumb);
    }

    protected void onUrlParsed(String url, String videoTitle, String currentTag){
        // If an equal item already exists, it is replaced at the same index so the popup order
        // stays stable; otherwise the item is appended. Equality is whatever TabItem defines.
        TabItem tabItem = new TabItem(videoTitle, url, currentTag);
        int index = tabItems.indexOf(tabItem);
        if(index >= 0) {
            tabItems.set(index, tabItem);
        } else  {
            tabItems.add(tabItem);
        }
    }
}
