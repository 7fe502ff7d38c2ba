/*
 * Drives the home screen: an address bar, a four-column grid of site shortcuts, a clipboard
 * watcher that offers to open copied URLs, and syncing of the current user's account state into
 * AppSetting and LifeCycleHelper. Grid clicks, typed text, the search key and the open-page dialog
 * all end in IMainActivity.onFormatChosen, and premium sites must first pass isVipSite and
 * checkPremium. onUserInfoUpdated builds an options JSON and pushes account fields only when that
 * JSON differs from the last one pushed. A global layout listener compares the visible window
 * height with a first-measured baseline to track the soft keyboard and the dropdown overlay.
 */
package com.mirizo.downloader.ui.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorbeTra.ReportDataHelper;
import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.HomeItem;
import com.mirizo.downloader.domain.Option;
import com.mirizo.downloader.domain.Options;
import com.mirizo.downloader.domain.User;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;
import com.mirizo.downloader.ui.activity.IMainActivity;
import com.mirizo.downloader.ui.activity.MainActivity;
import com.mirizo.downloader.ui.dialog.OpenPageDialog;
import com.mirizo.downloader.ui.view.GridSpacingItemDecoration;
import com.mirizo.downloader.utils.AppInfoUtils;
import com.mirizo.downloader.utils.AppVersionUtils;
import com.mirizo.downloader.utils.DownloadAuthManager;
import com.mirizo.downloader.utils.IMirizoMessageHandler;
import com.mirizo.downloader.utils.KeyValue;
import com.mirizo.downloader.utils.KeyboardUtils;
import com.mirizo.downloader.utils.NetworkUtils;
import com.mirizo.downloader.utils.PreferenceUtils;
import com.mirizo.downloader.utils.WindowInsetsUtils;
import com.google.gson.Gson;
import com.ralnoTo.LifeCycleHelper;
import com.streamfab.utils.AppSetting;

import app.adapter.HomeItemAdapter;
import app.download.SiteUtils;
import log.Logger;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseVipFragment implements ViewTreeObserver.OnGlobalLayoutListener,
        BaseQuickAdapter.OnItemClickListener, IMirizoMessageHandler, OpenPageDialog.OnOpenPageListener,
        ClipboardManager.OnPrimaryClipChangedListener, View.OnClickListener, View.OnFocusChangeListener,
        TextView.OnEditorActionListener {

    EditText titleEditText;
    RecyclerView recyclerView;
    ImageButton clearButton;
    ImageButton goButton;
    View dropdownView;

    /**
     * Cast from the host activity in onCreate, so the host must be a MainActivity; any other host
     * makes the cast throw.
     */
    private IMainActivity mainActivity;

    private HomeItemAdapter homeAdapter;

    private ClipboardManager clipboardManager;
    private OpenPageDialog openPageDialog;

    /**
     * Baseline visible window height, recorded on the first onGlobalLayout; zero means it has not
     * been measured yet.
     */
    private int rootViewVisibleHeight;

    /**
     * True while the last layout pass judged the keyboard to be shown. It is used to turn off the
     * address bar's focusability once the keyboard hides.
     */
    private boolean keyboardVisible = false;

    /**
     * Null until the first push, so the first onUserInfoUpdated with a context always pushes.
     */
    private String lastOptionsJson;

    /**
     * Bound to the looper of the thread that creates the fragment; its queue is cleared in
     * onDestroy.
     */
    private final Handler handler = new Handler();

    @Override
    public void goBack() {
    }

    @Override
    public void stopPageLoading() {
    }

    @Override
    public void clearCache() {
    }

    @Override
    public void updateNavButtons() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        // The message bus and clipboard registrations made here are both undone in onDestroy, so
        // they span the whole fragment lifetime, not just the view's.
        MirizoDownloaderApp.getInstance().addMessageHandler(this);
        clipboardManager = (ClipboardManager) requireActivity().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(this);
        openPageDialog = new OpenPageDialog(getActivity(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View view) {
        titleEditText = view.findViewById(R.id.etUrl);
        titleEditText.setOnClickListener(this);
        titleEditText.setOnFocusChangeListener(this);
        titleEditText.setOnEditorActionListener(this);

        recyclerView = view.findViewById(R.id.rvContent);
        clearButton = view.findViewById(R.id.btnClear);
        clearButton.setOnClickListener(this);
        goButton = view.findViewById(R.id.btnGo);
        goButton.setOnClickListener(this);
        dropdownView = view.findViewById(R.id.iv_dropdown);
        dropdownView.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WindowInsetsUtils.applyTopInsetsPadding(recyclerView);
        WindowInsetsUtils.setSystemBarsAppearance(requireActivity(), true);
        initHomeItems();
        loadUserInfo();
        // Attaches the layout listener half a second after view creation and rechecks the view,
        // which may be gone by then. The first callback only records the baseline height.
        dropdownView.postDelayed(() -> {
            if (dropdownView != null && dropdownView.getViewTreeObserver() != null) {
                dropdownView.getViewTreeObserver().addOnGlobalLayoutListener(HomeFragment.this);
            }
        }, 500);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e("onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.e("onPause");
    }

    @Override
    public void onDestroyView() {
        releaseResources();
        // Removes the listener attached by the delayed post in onViewCreated.
        if (dropdownView != null && dropdownView.getViewTreeObserver() != null) {
            dropdownView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        super.onDestroyView();
        Logger.e("onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every queued callback and message so none run after destruction.
        handler.removeCallbacksAndMessages(null);
        MirizoDownloaderApp.getInstance().removeMessageHandler(this);
        if (clipboardManager != null) {
            clipboardManager.removePrimaryClipChangedListener(this);
        }
        if (openPageDialog != null) {
            if (openPageDialog.isShowing()) {
                openPageDialog.dismiss();
            }
            openPageDialog = null;
        }
        Logger.e("onDestroy");
    }

    /**
     * The address bar is enabled only while this page is reported visible, and the system bar
     * appearance is applied again each time it becomes visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.e("setUserVisibleHint %b", isVisibleToUser);
        if (isVisibleToUser) {
            WindowInsetsUtils.setSystemBarsAppearance(requireActivity(), true);
            titleEditText.setEnabled(true);
        } else {
            titleEditText.setEnabled(false);
        }
    }

    /**
     * Builds a fixed list: seven shared sites, then a pair chosen by the language resource (one
     * site for "jp", and the default pair for any unlisted value), then the "more" entry. For
     * example, "de" gives 7 + 2 + 1 = 10 items. "more" must stay last, because onItemClick treats
     * the last position as the explore action.
     */
    private void initHomeItems() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The span count of 4 matches the GridLayoutManager above; the spacing comes from
        // home_grid_spacing.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, getResources().getDimensionPixelOffset(R.dimen.home_grid_spacing), false));
        List<HomeItem> homeItems = new ArrayList<>();
        homeItems.add(new HomeItem("https://www.facebook.com/", R.mipmap.facebook, getString(R.string.site_facebook), "facebook"));
        homeItems.add(new HomeItem("https://vimeo.com/", R.mipmap.vimeo, getString(R.string.site_vimeo), "vimeo"));
        homeItems.add(new HomeItem("https://instagram.com/", R.mipmap.instagram, getString(R.string.site_instagram), "instagram"));
        homeItems.add(new HomeItem("https://x.com/", R.mipmap.x, getString(R.string.site_x), "x"));
        homeItems.add(new HomeItem("https://m6.fr/", R.mipmap.m6, "M6+", "M6 Plus"));
        homeItems.add(new HomeItem("https://tver.jp", R.mipmap.tver, getString(R.string.site_tver), "tver"));
        homeItems.add(new HomeItem("https://www.reelshort.com/", R.mipmap.reelshort, getString(R.string.site_reelshort), "reelshort"));

        String language = getString(R.string.language);
        if ("zh".equals(language)) {
            homeItems.add(new HomeItem("https://www.dailymotion.com", R.mipmap.dailymotion, getString(R.string.site_dailymotion), "dailymotion"));
            homeItems.add(new HomeItem("https://www.bilibili.com", R.mipmap.bilibili, getString(R.string.site_bilibili), "bilibili"));
        } else if ("de".equals(language)) {
            homeItems.add(new HomeItem("https://www.ardmediathek.de", R.mipmap.ard, getString(R.string.site_ard), "ardmediathek"));
            homeItems.add(new HomeItem("https://www.zdf.de", R.mipmap.zdf, getString(R.string.site_zdf), "zdf"));
        } else if ("fr".equals(language)) {
            homeItems.add(new HomeItem("https://www.arte.tv", R.mipmap.arte, getString(R.string.site_arte), "arte"));
            homeItems.add(new HomeItem("https://www.france.tv", R.mipmap.france_tv, getString(R.string.site_france_tv), "france"));
        } else if ("jp".equals(language)) {
            homeItems.add(new HomeItem("https://www.nicovideo.jp", R.mipmap.niconico, getString(R.string.site_niconico), "nicovideo"));
        } else {
            homeItems.add(new HomeItem("https://www.nbc.com", R.mipmap.nbc, getString(R.string.site_nbc), "nbc"));
            homeItems.add(new HomeItem("https://abc.com/", R.mipmap.abc, getString(R.string.site_abc), "abc"));
        }
        // Its url "more" is never opened as a page, because its last position routes it to
        // WebsiteListFragment.
        homeItems.add(new HomeItem("more", R.mipmap.home_broswer_icon_explore, getString(R.string.explore_more), "more"));

        homeAdapter = new HomeItemAdapter(homeItems);
        recyclerView.setAdapter(homeAdapter);
        homeAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onMessage(KeyValue keyValue) {
        // Reloads user info when the app reports that the user database was refreshed.
        if ("message.user.sqlite.refresh".equals(keyValue.getKey())) {
            loadUserInfo();
        }
    }

    /**
     * The last position starts WebsiteListFragment in FragmentManagerActivity through the
     * activity's startActivityForResult, so the activity, not this fragment, gets the result.
     * Other items pass their url and type to onFormatChosen. A premium type gets there only if
     * checkPremium approves, and the "amazon" type first replaces the url with
     * SiteUtils.getStorefrontUrl of the stored region, which defaults to "auto".
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof HomeItemAdapter) {
            List<HomeItem> data = homeAdapter.getData();
            if (position == data.size() - 1) {
                Intent intent = new Intent(getActivity(), FragmentManagerActivity.class);
                intent.putExtra("ext.fragment.name", WebsiteListFragment.class.getName());
                requireActivity().startActivityForResult(intent, 0);
                ReportDataHelper.Companion.getInstance().sendUIReportDatas("explorer");
            } else {
                String url = data.get(position).url;
                String type = data.get(position).type;
                if (isVipSite(type)) {
                    if (checkPremium(type)) {
                        if ("amazon".equals(type)) {
                            url = SiteUtils.getStorefrontUrl(PreferenceUtils.getString2("amazon.region", "auto"));
                        }
                        if (mainActivity != null) {
                            mainActivity.onFormatChosen(url, "click", "page", type);
                        }
                    }
                } else {
                    if (mainActivity != null) {
                        mainActivity.onFormatChosen(url, "click", "page", type);
                    }
                }
            }
        }
    }

    /**
     * Each refresh first passes the user, a channel-based client id, the version code and the
     * cache directory path to configureCdmAuth. It then builds the options JSON. AppSetting and
     * LifeCycleHelper are updated only when that JSON changed since the last push; identical
     * options log and skip.
     */
    @Override
    public void onUserInfoUpdated() {
        User user = DownloadAuthManager.getInstance().getUser();
        long currentVersionCode = AppVersionUtils.getVersionCode(getContext());

        String channel = AppInfoUtils.getUmengChannel(requireActivity().getApplicationContext());
        int clientId;
        // "youtufab" gives 53, "googleplay" gives 54, and anything else, including a null channel,
        // gives 51.
        if ("youtufab".equals(channel)) {
            clientId = 53;
        } else if ("googleplay".equals(channel)) {
            clientId = 54;
        } else {
            clientId = 51;
        }
        DownloadAuthManager.getInstance().configureCdmAuth(user, String.valueOf(clientId), String.valueOf(currentVersionCode), getContext().getCacheDir().getPath());
        String optionsJson = buildOptionsJson();
        if (!optionsJson.equals(lastOptionsJson) && getContext() != null) {
            String macId = NetworkUtils.getMacAddress(getContext());
            Logger.e("mac %s", macId);
            // A user record with no token is treated as a guest. A guest gets a blank username,
            // session and token, and the "trial" registration type.
            boolean isGuestUser = user == null || TextUtils.isEmpty(user.token);
            String regType = "trial";
            if (!isGuestUser) {
                String token = user.token;
                // The session value is the password bytes in the default charset, Base64-encoded
                // with DEFAULT flags, which adds line breaks.
                String password = Base64.encodeToString(user.password.getBytes(), Base64.DEFAULT);
                AppSetting.app_SetUsername(user.username);
                AppSetting.app_SetSession(password);
                AppSetting.app_SetToken(token);
                // Positive prime time gives "365". Otherwise any registered option gives
                // "register", and if neither applies the type stays "trial". For example, prime
                // time 0 with 2 options gives "register".
                if (user.getPrimeTime() > 0) {
                    regType = "365";
                } else if (user.getOptionsCount() > 0) {
                    regType = "register";
                }
            } else {
                AppSetting.app_SetUsername("");
                AppSetting.app_SetSession("");
                AppSetting.app_SetToken("");
            }
            AppSetting.app_SetMacID(macId);
            AppSetting.app_SetRegtype(regType);
            AppSetting.app_SetClientID(String.valueOf(clientId));
            AppSetting.app_SetAppVersion(String.valueOf(currentVersionCode));
            AppSetting.app_SetLanguage(getString(R.string.language));
            AppSetting.app_SetCountry(SiteUtils.getCountry());
            // lastOptionsJson is updated only after both stores receive the JSON, so the next
            // identical JSON is skipped.
            LifeCycleHelper.Companion.getInstance().setOptions(optionsJson);
            AppSetting.app_SetOptions(optionsJson);
            lastOptionsJson = optionsJson;
        } else {
            Logger.e("options data no update");
        }
    }

    /**
     * Builds nine Option entries, each with a name and a fixed numeric id. Each status comes from
     * a per-site deadline time, the prime time and a speed-download flag, and guests get 0 for
     * both times. The first flag comes from freeSpeedDownloadItem, the next four are false, and
     * the last four read a per-site int preference that defaults to 3, so each flag is true unless
     * a stored value is 0 or less. As a side effect, the options count is also stored on
     * LifeCycleHelper's base lifecycle before Gson serializes the Options wrapper.
     */
    public String buildOptionsJson() {
        List<Option> options = new ArrayList<>();
        User user = DownloadAuthManager.getInstance().getUser();
        boolean isGuestUser = user == null || TextUtils.isEmpty(user.token);
        // Read for any non-null user, tokenless or not, while the times are zeroed only for
        // guests.
        int speedDownload = user == null ? 0 : user.freeSpeedDownloadItem;
        Option optionYoutube = new Option("youtube", String.valueOf(3822));
        optionYoutube.setStatusFromUser(isGuestUser ? 0 : user.getD3310Time(), isGuestUser ? 0 : user.getPrimeTime(), speedDownload > 0);
        options.add(optionYoutube);

        Option optionNetflix = new Option("Netflix", String.valueOf(3906));
        optionNetflix.setStatusFromUser(isGuestUser ? 0 : user.getD3322Time(), isGuestUser ? 0 : user.getPrimeTime(), false);
        options.add(optionNetflix);

        Option optionAmazon = new Option("Amazon", String.valueOf(3907));
        optionAmazon.setStatusFromUser(isGuestUser ? 0 : user.getD3323Time(), isGuestUser ? 0 : user.getPrimeTime(), false);
        options.add(optionAmazon);

        Option optionUNext = new Option("U-NEXT", String.valueOf(3911));
        optionUNext.setStatusFromUser(isGuestUser ? 0 : user.getD3327Time(), isGuestUser ? 0 : user.getPrimeTime(), false);
        options.add(optionUNext);

        Option optionFanza = new Option("FANZA", String.valueOf(3918));
        optionFanza.setStatusFromUser(isGuestUser ? 0 : user.getMemberDeadLineTime(3334), isGuestUser ? 0 : user.getPrimeTime(), false);
        options.add(optionFanza);


        int tverSpeedDownload = PreferenceUtils.getInt2("TVer", 3);
        Option optionTVer = new Option("TVer", String.valueOf(3964));
        optionTVer.setStatusFromUser(isGuestUser ? 0 : user.getMemberDeadLineTime(3380), isGuestUser ? 0 : user.getPrimeTime(), tverSpeedDownload > 0);
        options.add(optionTVer);

        int pornhubSpeedDownload = PreferenceUtils.getInt2("Pornhub", 3);
        Option optionPornhub = new Option("Pornhub", String.valueOf(3965));
        optionPornhub.setStatusFromUser(isGuestUser ? 0 : user.getMemberDeadLineTime(3381), isGuestUser ? 0 : user.getPrimeTime(), pornhubSpeedDownload > 0);
        options.add(optionPornhub);

        int m6SpeedDownload = PreferenceUtils.getInt2("M6 Plus", 3);
        Option optionM6Plus = new Option("M6 Plus", String.valueOf(3971));
        optionM6Plus.setStatusFromUser(isGuestUser ? 0 : user.getMemberDeadLineTime(3387), isGuestUser ? 0 : user.getPrimeTime(), m6SpeedDownload > 0);
        options.add(optionM6Plus);

        int reelShortSpeedDownload = PreferenceUtils.getInt2("ReelShort", 3);
        Option optionReelShort = new Option("ReelShort", String.valueOf(3995));
        optionReelShort.setStatusFromUser(isGuestUser ? 0 : user.getMemberDeadLineTime(3411), isGuestUser ? 0 : user.getPrimeTime(), reelShortSpeedDownload > 0);
        options.add(optionReelShort);

        // Taken from getOptionsCount for any non-null user, even one without a token.
        int optionCount = user == null ? 0 : user.getOptionsCount();
        LifeCycleHelper.Companion.getInstance().getBaseLifeCycle().setRegisted_option_count(optionCount);
        Options optionsObject = new Options(optionCount, options);
        String optionJson = new Gson().toJson(optionsObject);
        Logger.e("options %s", optionJson);
        return optionJson;
    }

    public void releaseResources() {
    }

    /**
     * Tapping the bar restores the focusability that the dropdown and onGlobalLayout turn off,
     * then focuses it and shows the keyboard. The dropdown hides the keyboard, makes the bar
     * unfocusable and hides itself. Go hides the keyboard and opens the typed text.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.etUrl) {
            Logger.e("onClick mTitleEditText");
            if (!titleEditText.hasFocus()) {
                titleEditText.setFocusable(true);
                titleEditText.setFocusableInTouchMode(true);
                titleEditText.requestFocus();
            }
            KeyboardUtils.showKeyboard(requireActivity().getApplicationContext(), titleEditText);
        } else if (v.getId() == R.id.iv_dropdown) {
            KeyboardUtils.hideKeyboard(requireActivity().getApplicationContext(), titleEditText);
            titleEditText.setFocusable(false);
            titleEditText.setFocusableInTouchMode(false);
            dropdownView.setVisibility(View.GONE);
        } else if (v.getId() == R.id.btnClear) {
            titleEditText.setText("");
        } else if (v.getId() == R.id.btnGo) {
            KeyboardUtils.hideKeyboard(requireActivity().getApplicationContext(), titleEditText);
            openInput(titleEditText.getText().toString());
        }
    }

    /**
     * Acts only on the search IME action; returning false leaves the default editor handling in
     * place.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        Logger.e("%s actionId", actionId);
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            openInput(titleEditText.getText().toString());
        }
        return false;
    }

    /**
     * Empty text is ignored. A full Patterns.WEB_URL match is passed on as typed, because
     * Uri.parse followed by toString returns the same text, so example.com gets no scheme added.
     * Any other text is trimmed and encoded into a search URL; "cat videos" becomes
     * search_query=cat%20videos.
     */
    private void openInput(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (Patterns.WEB_URL.matcher(text).matches()) {
                if (mainActivity != null) {
                    final String url = Uri.parse(text).toString();
                    mainActivity.onFormatChosen(url, "input", "address_bar", "");
                }
            } else {
                final String url = "https://www.youtube.com/results?search_query=" + Uri.encode(text.trim());
                if (mainActivity != null) {
                    mainActivity.onFormatChosen(url, "input", "address_bar", "");
                }
            }
        }
    }

    /**
     * The clear, go and dropdown controls are visible only while the address bar has focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            clearButton.setVisibility(View.VISIBLE);
            goButton.setVisibility(View.VISIBLE);
            dropdownView.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
            goButton.setVisibility(View.GONE);
            dropdownView.setVisibility(View.GONE);
        }
    }

    /**
     * The first call only stores the baseline. A drop under 200 or any rise counts as the keyboard
     * hidden. In that case the dropdown hides, and the bar loses focusability if the keyboard had
     * been shown. A drop over 200 marks the keyboard shown and shows the dropdown only if the bar
     * is focusable. A drop of exactly 200 matches neither branch. For example, baseline 2000 with
     * 1200 visible gives a drop of 800.
     */
    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        if (dropdownView != null) {
            dropdownView.getWindowVisibleDisplayFrame(r);
            int visibleHeight = r.height();
            Logger.e("onGlobalLayout visibleHeight %s", visibleHeight);
            Logger.e("onGlobalLayout rootViewVisibleHeight %s", rootViewVisibleHeight);
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight;
                return;
            }
            // a drop of the visible height by more than 200px is taken as the soft keyboard being shown
            if (rootViewVisibleHeight - visibleHeight == 0 || rootViewVisibleHeight - visibleHeight < 200) {
                if (keyboardVisible) {
                    titleEditText.setFocusable(false);
                    titleEditText.setFocusableInTouchMode(false);
                }
                keyboardVisible = false;
                dropdownView.setVisibility(View.GONE);
                updateDropdownBackground();
                return;
            }
            if (rootViewVisibleHeight - visibleHeight > 200) {
                keyboardVisible = true;
                if (titleEditText.isFocusable()) {
                    dropdownView.setVisibility(View.VISIBLE);
                    updateDropdownBackground();
                }
            }
        }
    }

    /**
     * Skipped while detached, because the color lookup needs the activity's resources.
     */
    private void updateDropdownBackground() {
        if (getActivity() != null) {
            dropdownView.setBackgroundColor(getActivity().getResources().getColor(R.color.home_dropdown_bg));
        }
    }

    /**
     * Runs on every clipboard change while registered. Only the first item's text is checked, and
     * only a full Patterns.WEB_URL match reaches the dialog. An already open dialog just gets the
     * new URL, and a closed one is shown.
     */
    @Override
    public void onPrimaryClipChanged() {
        if (clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClip().getItemCount() > 0) {
            CharSequence text = clipboardManager.getPrimaryClip().getItemAt(0).getText();
            if (!TextUtils.isEmpty(text)) {
                Logger.e("onPrimaryClipChanged text %s", text);
                if (Patterns.WEB_URL.matcher(text).matches()) {
                    openPageDialog.setUrl(text);
                    if (!openPageDialog.isShowing()) {
                        openPageDialog.show();
                    }
                }
            }
        }
    }

    /**
     * The dialog's URL goes through openInput, so it gets the same match-or-search handling as
     * typed text.
     */
    @Override
    public void onOpenPage(String url) {
        openInput(url);
    }
}
