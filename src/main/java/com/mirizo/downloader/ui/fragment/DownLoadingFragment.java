/*
 * Shows the active downloads with their combined speed, the Wi-Fi-only switch and the user's
 * premium or free-download status. onCreate registers with Aria and two broadcast receivers, and
 * onActivityCreated builds the list in initViews before the first load. Aria callbacks arrive
 * through the listener proxy as the handle methods, which refresh or remove rows and keep the
 * per-task speed map that updateTotalSpeed sums. Row taps pause or resume through DownloadService
 * after checkUrlOption, which can open a premium dialog instead. onResume and completed tasks
 * refresh the user, which repaints the premium views, and onDestroy reverses each registration
 * made in onCreate.
 */
package com.mirizo.downloader.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ConvertingTaskAdapter;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorbeTra.ReportDataHelper;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.User;
import com.mirizo.downloader.ui.dialog.CommonDialog;
import com.mirizo.downloader.ui.dialog.FreeExpiredPremiumDialog;
import com.mirizo.downloader.ui.services.DownloadService;
import com.mirizo.downloader.ui.view.LineItemDecoration;
import com.mirizo.downloader.utils.DownloadAuthManager;
import com.mirizo.downloader.utils.FileNameUtils;
import com.mirizo.downloader.utils.NetworkUtils;
import com.mirizo.downloader.utils.PreferenceUtils;
import com.mirizo.downloader.utils.SiteUrlUtils;

import broadcast.LocalBroadcastHelper;
import log.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownLoadingFragment extends BaseFragment
        implements BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener,
        View.OnClickListener {

    /**
     * Mirrors the Wi-Fi-only preference. updateWifiSwitch sets it, turning the switch off clears
     * it, and connectivityReceiver ignores connectivity changes while it is false.
     */
    private boolean onlyWifi = false;
    /**
     * Set true on the first onActivityCreated and never reset. It is only logged.
     */
    private boolean activityCreated;

    RecyclerView recyclerView;
    LinearLayout wifiTipLayout;
    Switch wifiSwitch;
    View upgradeView;
    RelativeLayout contentLayout;
    TextView statusText;
    TextView freeCountText;
    TextView speedText;

    /**
     * Group 1 needs at least one digit, optionally followed by a dot and more digits. The unit
     * suffix is matched separately in parseSpeed.
     */
    private Pattern speedPattern = Pattern.compile("(\\d+\\.?\\d*).*");
    /**
     * Maps a task key to that task's last parsed speed. handleTaskRunning adds entries, and stop,
     * cancel, fail and complete remove them, so the sum covers only tasks still reporting speed.
     */
    private Map taskSpeeds = new HashMap();
    private ConvertingTaskAdapter adapter;
    /**
     * Built with the looper of the thread that creates the fragment. onDestroy clears every
     * callback and message on it.
     */
    private Handler handler = new Handler();
    /**
     * Posted 350 ms after the Wi-Fi-only preference is saved as false. onDestroy removes it so it cannot
     * touch wifiTipLayout after teardown.
     */
    private Runnable hideWifiTipRunnable = new Runnable() {
        @Override
        public void run() {
            wifiTipLayout.setVisibility(View.GONE);
            DownloadService.requestWifiOnlyNotify(getActivity());
        }
    };
    /**
     * Applies the same rule as updateWifiSwitch on each connectivity change, using the cached
     * onlyWifi flag instead of re-reading the preference. When the network type is 2 it shows the
     * tip and checks the switch, otherwise it hides the tip and unchecks the switch.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                    && onlyWifi) {
                if (onlyWifi
                        && 2 == NetworkUtils.getNetworkType(getActivity().getApplicationContext())) {
                    wifiTipLayout.setVisibility(View.VISIBLE);
                    wifiSwitch.setChecked(true);
                    return;
                }
                wifiTipLayout.setVisibility(View.GONE);
                wifiSwitch.setChecked(false);
            }
        }
    };
    private BroadcastReceiver addSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action.start.download.add.success".equals(intent.getAction())) {
                // Reloads with mode 2, unlike the initial load in onActivityCreated, which uses mode 1.
                loadDownloads(DownLoadingFragment.this, adapter, 2);
            }
        }
    };


    /**
     * Opens the expired variant of the premium dialog for the site of this URL. Dismissing it
     * reports a cancel, and upgrading goes through goPremium with the URL the dialog hands back.
     */
    private void showExpiredDialog(String originalUrl) {
        int siteName = DownloadAuthManager.getInstance().getSiteNameResId(originalUrl);
        FreeExpiredPremiumDialog freeExpiredPremiumDialog = new FreeExpiredPremiumDialog(getActivity(), originalUrl);
        freeExpiredPremiumDialog.showExpired(R.string.downtuber_expired, siteName, R.string.upgrade_to_continue);
        freeExpiredPremiumDialog.setCloseListener(new FreeExpiredPremiumDialog.PremiumCloseListener() {
            @Override
            public void onDismiss() {
                ReportDataHelper.Companion.getInstance().sendMoreUIDatas("buy_dialog",
                        "download_background", "cancel");

            }

            @Override
            public void onUpgrade(String originalUrl) {
                goPremium(originalUrl);
            }
        });
    }

    /**
     * Same flow as showExpiredDialog with different strings. checkUrlOption uses it when the URL's
     * option is "0".
     */
    private void showPremiumPromptDialog(String originalUrl) {
        int siteName = DownloadAuthManager.getInstance().getSiteNameResId(originalUrl);
        FreeExpiredPremiumDialog freeExpiredPremiumDialog = new FreeExpiredPremiumDialog(getActivity(), originalUrl);
        freeExpiredPremiumDialog.showExpired(R.string.downtuber_free_downloads_ended, siteName, R.string.upgrade_to_premium_to_resume);
        freeExpiredPremiumDialog.setCloseListener(new FreeExpiredPremiumDialog.PremiumCloseListener() {
            @Override
            public void onDismiss() {
                ReportDataHelper.Companion.getInstance().sendMoreUIDatas("buy_dialog",
                        "download_background", "cancel");

            }

            @Override
            public void onUpgrade(String originalUrl) {
                goPremium(originalUrl);
            }
        });
    }

    /**
     * Derives the site type and the premium option from the URL, where the option is computed from
     * the URL's current auth option. It opens the premium screen with both and reports a buyNow
     * event.
     */
    public void goPremium(String originalUrl) {
        String type = SiteUrlUtils.getSiteType(originalUrl);
        String option = DownloadAuthManager.getInstance().getPremiumOption(originalUrl,
                DownloadAuthManager.getInstance().getOption(originalUrl));
        Logger.e("onGoPremiumClick type %s option %s ", type, option);
        DownloadAuthManager.getInstance().openPremium(getActivity(), type, option);
        ReportDataHelper.Companion.getInstance().sendMoreUIDatas("buy_dialog",
                "download_background", "buyNow");
    }

    /**
     * Sums every stored speed and shows it formatted with "/s". For example, 442368 and 1572864
     * give 2015232. An empty map shows the formatted zero, so the label never keeps a stale total
     * after the last task leaves.
     */
    private void updateTotalSpeed() {
        if (taskSpeeds.size() > 0) {
            long totalSpeed = 0;
            for (String key : (Set<String>) taskSpeeds.keySet()) {
                totalSpeed = totalSpeed + (Long) taskSpeeds.get(key);
            }
            String size = FileNameUtils.formatFileSize(totalSpeed);
            speedText.setText(size + "/s");
        } else {
            String size = FileNameUtils.formatFileSize(0);
            speedText.setText(size + "/s");
        }
    }

    @Override
    protected int getLayoutId() {
        Logger.e("onCreateView");
        return R.layout.app_fragment_down_loading;
    }

    /**
     * Only looks up views and wires the switch. initViews, called later from onActivityCreated,
     * dereferences these fields, so this must run first.
     */
    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.dtube_loading_recyclerview);

        wifiTipLayout = view.findViewById(R.id.donwloading_wifi_layout);
        wifiSwitch = view.findViewById(R.id.download_only_wifi);
        // A click on the switch reaches the download_only_wifi branch of onClick, which acts only
        // when the click leaves it unchecked.
        wifiSwitch.setOnClickListener(this);
        upgradeView = view.findViewById(R.id.procced_continue);
        contentLayout = view.findViewById(R.id.loading_content);
        statusText = view.findViewById(R.id.download_loading_status);
        freeCountText = view.findViewById(R.id.downtuber_free_num);
        speedText = view.findViewById(R.id.loading_speed_text);
    }


    /**
     * Repaints the status, free-count and upgrade views from the cached user. Nothing changes when
     * no user is loaded.
     */
    private void refreshPremiumState() {
        // Counts as enabled only when the stored int is exactly 1. The -1 default and any other
        // value select the premium_expired text for all-premium users.
        boolean notification = PreferenceUtils.getInt2("down.tuber.notification", -1) == 1;
        User user = DownloadAuthManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        if (user.getAllPremium()) {
            upgradeView.setVisibility(View.GONE);
            freeCountText.setVisibility(View.INVISIBLE);
            if (notification) {
                statusText.setText(R.string.premium);
            } else {
                statusText.setText(R.string.premium_expired);
            }
            return;
        }
        int freeSpeedDownloadItem = user.freeSpeedDownloadItem;
        // A count of zero or below shows the upgrade view and a "0 left" text. freeCountText's
        // visibility is not touched here, so it stays as an earlier call left it.
        if (freeSpeedDownloadItem <= 0) {
            statusText.setText(R.string.premium_expired);
            upgradeView.setVisibility(View.VISIBLE);
            freeCountText.setText(String.format(getResources().getString(R.string.downtuber_free_download_left), String.valueOf(0)));
        } else {
            freeCountText.setVisibility(View.VISIBLE);
            freeCountText.setText(String.format(getResources().getString(R.string.downtuber_free_download_left), String.valueOf(freeSpeedDownloadItem)));
            statusText.setText(R.string.premium);
            upgradeView.setVisibility(View.GONE);
        }
    }

    /**
     * The preference defaults to true. The tip appears and the switch is checked only when the
     * preference is on and the network type is 2.
     */
    private void updateWifiSwitch() {
        onlyWifi = PreferenceUtils.getBoolean2("only.download.on.wifi", true);
        if (onlyWifi
                && 2 == NetworkUtils.getNetworkType(getActivity().getApplicationContext())) {
            wifiTipLayout.setVisibility(View.VISIBLE);
            wifiSwitch.setChecked(true);
        } else {
            wifiTipLayout.setVisibility(View.GONE);
            wifiSwitch.setChecked(false);
        }
    }

    /**
     * Returns whether a resume may proceed. "premium" and any unrecognised or null option allow
     * it. "0" opens the free-downloads-ended prompt and "expired" opens the expired dialog, and
     * both of those refuse.
     */
    private boolean checkUrlOption(String originalUrl) {
        String option = DownloadAuthManager.getInstance().getOption(originalUrl);
        Logger.e("checkUrlOption url %s option %s", originalUrl, option);
        if ("premium".equals(option)) {
            return true;
        }
        if ("0".equals(option)) {
            showPremiumPromptDialog(originalUrl);
            return false;
        } else if ("expired".equals(option)) {
            showExpiredDialog(originalUrl);
            return false;
        }
        return true;
    }

    /**
     * @param s 432KiB/s or 432kb/s
     */
    private long parseSpeed(String s) {
        // Group 1 takes the leading number and the lower-cased suffix picks the multiplier. For
        // example, "432KiB/s" gives 432, then ×1024 = 442368, and "1.5MB/s" gives 1536, then ×1024
        // = 1572864. A text that does not start with a digit, an unknown suffix, or a
        // NumberFormatException yields 0.
        try {
            Matcher matcher = speedPattern.matcher(s);
            if (matcher.matches()) {
                float pre = 0;
                if (s.toLowerCase(Locale.getDefault()).endsWith("kib/s")
                        || s.toLowerCase(Locale.getDefault()).endsWith("kb/s")) {
                    pre = Float.parseFloat(matcher.group(1));
                } else if (s.toLowerCase(Locale.getDefault()).endsWith("mib/s")
                        || s.toLowerCase(Locale.getDefault()).endsWith("mb/s")) {
                    pre = Float.parseFloat(matcher.group(1)) * 1024;
                } else if (s.toLowerCase(Locale.getDefault()).endsWith("gib/s")
                        || s.toLowerCase(Locale.getDefault()).endsWith("gb/s")) {
                    pre = Float.parseFloat(matcher.group(1)) * 1024 * 1024;

                } else if (s.toLowerCase(Locale.getDefault()).endsWith("tib/s")
                        || s.toLowerCase(Locale.getDefault()).endsWith("tb/s")) {
                    pre = Float.parseFloat(matcher.group(1)) * 1024 * 1024 * 1024;
                } else {
                    return 0;
                }
                // The final ×1024 turns the kilo-scaled value into the unit updateTotalSpeed
                // formats. The float is truncated toward zero by the cast.
                return (long) (pre * 1024);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Sets up the header action buttons, the list, its divider and the initial Wi-Fi, upgrade and
     * speed state. It relies on initHeader from the base class and on the views found in initView.
     */
    private void initViews() {
        initHeader();
        iconButton.setVisibility(View.GONE);

        firstActionButton.setOnClickListener(this);
        secondActionButton.setOnClickListener(this);
        thirdActionButton.setOnClickListener(this);

        thirdActionButton.setImageResource(R.drawable.iv_all_resume_download);
        secondActionButton.setImageResource(R.drawable.iv_no_select_all);
        firstActionButton.setImageResource(R.drawable.iv_all_pause_download);

        secondActionButton.setVisibility(View.VISIBLE);
        firstActionButton.setVisibility(View.VISIBLE);
        thirdActionButton.setVisibility(View.VISIBLE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        // Starts with no data. loadDownloads fills it afterwards, and the empty view shows until
        // then.
        adapter = new ConvertingTaskAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        adapter.addHeaderView(headerView, 0);
        adapter.setEmptyView(createTipView(R.string.convert_none));
        recyclerView.setAdapter(adapter);

        int headerSpace = getResources().getDimensionPixelSize(R.dimen.item_divider_head_space);
        int endSpace = getResources().getDimensionPixelSize(R.dimen.item_divider_end_space);
        RecyclerView.ItemDecoration itemDecoration = new LineItemDecoration(getActivity(),
                RecyclerView.VERTICAL, headerSpace, ContextCompat.getColor(getActivity(), R.color.app_divider_color), endSpace);
        recyclerView.addItemDecoration(itemDecoration);

        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemLongClickListener(this);
        // Initial state: the Wi-Fi tip follows the preference, the upgrade view stays hidden until
        // refreshPremiumState runs, and the speed label reads zero.
        updateWifiSwitch();
        upgradeView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        updateTotalSpeed();

        upgradeView.setOnClickListener(this);
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Guards against a tap racing with a removal that shrank the list.
        List allDownload = this.adapter.getData();
        if (allDownload.isEmpty() || position >= allDownload.size()) {
            return;
        }
        DownloadEntity entity = (DownloadEntity) allDownload.get(position);
        String originalUrl = entity.getUrl();
        // In edit mode a tap only toggles the row's selection by URL and never changes the
        // download.
        if (this.adapter.isEditMode()) {
            this.adapter.toggleSelection(originalUrl);
            return;
        }
        // States -1, 3, 4, 5 and 6 pause. States 0 and 2 resume only after checkUrlOption allows
        // it, passing true for 0 and false for 2. Any other state is ignored.
        switch (entity.getState()) {
            case -1:
            case 3:
                DownloadService.pauseDownload(getActivity(), originalUrl);
                break;
            case 4:
            case 5:
            case 6:
                DownloadService.pauseDownload(getActivity(), originalUrl);
                break;
            case 0:
                if (checkUrlOption(originalUrl)) {
                    DownloadService.resumeDownload(getActivity(), originalUrl, true);
                }
                break;
            case 2:
                if (checkUrlOption(originalUrl)) {
                    DownloadService.resumeDownload(getActivity(), originalUrl, false);
                }
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Any child-view click on a row asks to delete that row's download.
        List datas = adapter.getData();
        if (datas == null || datas.size() == 0) {
            return;
        }
        DownloadEntity entity = (DownloadEntity) datas.get(position);
        showDeleteConfirm(entity.getUrl());
    }

    /**
     * deleteSingle runs only when the dialog is confirmed. Cancelling leaves the task untouched.
     */
    public void showDeleteConfirm(String originalUrl) {
        new CommonDialog(getContext(), getString(R.string.delete_one),
                getString(R.string.delete_text),
                getString(R.string.ok),
                getString(R.string.cancel),
                () -> deleteSingle(this, adapter, originalUrl)
        ).show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.e("onActivityCreated %b", activityCreated);
        if (!activityCreated) {
            activityCreated = true;
        }
        Logger.e("onActivityCreated end %b", activityCreated);
        // initViews creates the adapter, so it must come before loadDownloads. Mode 1 is the
        // initial load, and the add-success broadcast reloads with mode 2.
        initViews();
        loadDownloads(this, adapter, 1);
    }

    /**
     * Registers for Aria callbacks and both broadcasts. onDestroy unregisters each of them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Aria.download(this).register();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            requireActivity().registerReceiver(connectivityReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            requireActivity().registerReceiver(connectivityReceiver, intentFilter);
        }
        IntentFilter successIntentFilter = new IntentFilter();
        successIntentFilter.addAction("action.start.download.add.success");
        // Registered on the application context's helper. onDestroy unregisters through the same helper.
        LocalBroadcastHelper.getInstance(requireActivity().getApplicationContext())
            .registerReceiver(addSuccessReceiver, successIntentFilter);
        Logger.e("onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the delayed tip hide first keeps it from running against views of a destroyed
        // fragment. The next call clears anything else left on the handler.
        handler.removeCallbacks(hideWifiTipRunnable);
        handler.removeCallbacksAndMessages(null);
        LocalBroadcastHelper.getInstance(getActivity().getApplicationContext())
            .unregisterReceiver(addSuccessReceiver);
        // Must undo the registration in onCreate. Unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        getActivity().unregisterReceiver(connectivityReceiver);
        Aria.download(this).unRegister();
        taskSpeeds.clear();
        Logger.e("onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.e("onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.e("onDetach");
    }

    @Override
    public void updateCount(int count) {
        setCountText(R.string.nr_downloading_files, count);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUserState();
        Logger.e("onResume");
    }

    /**
     * The callback repaints the premium views only once the user refresh finishes, so the views
     * show the refreshed user.
     */
    public void refreshUserState() {
        DownloadAuthManager.getInstance().refreshUserWithCallback(getActivity(), () -> refreshPremiumState());
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.e("onStart");
    }

    @Override
    public void onClick(View view) {
        // The stop and resume-all actions go through DownloadService. The delete-all action first
        // asks for confirmation, and the upgrade view only reports a turbo request.
        if (view.getId() == R.id.id_play_mode_order_by) {
            DownloadService.stopDownload(getActivity());
        } else if (view.getId() == R.id.id_play_mode_select) {
            CommonDialog dialog = new CommonDialog(getContext(), getString(R.string.delete_one),
                    getString(R.string.delete_text),
                    getString(R.string.ok),
                    getString(R.string.cancel),
                    () -> {
                        // Every URL is selected before the delete, so the selected set covers the
                        // whole list.
                        adapter.selectAllUrls();
                        deleteAllTasks(this, adapter.getSelectedUrls(), adapter);
                    }
            );
            dialog.show();
        } else if (view.getId() == R.id.id_play_mode_playall) {
            List taskDatas = adapter.getData();
            // Resume-all is sent only when the list has rows and the fragment is still attached to
            // an activity.
            if (taskDatas != null && !taskDatas.isEmpty()) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    Logger.tag("Phase9DownloadFlow").log("resume_all_request taskCount=%d", taskDatas.size());
                    DownloadService.startResumeAll(activity);
                }
            }
        } else if (view.getId() == R.id.procced_continue) {//点击 升级 按钮
            DownloadAuthManager.getInstance().reportDownloadTurbo(getActivity());
        } else if (view.getId() == R.id.download_only_wifi) {
            // Only turning the switch off acts here. Turning it back on changes neither onlyWifi
            // nor the preference.
            if (!wifiSwitch.isChecked()) {
                onlyWifi = false;
                // Once the preference is saved, the main thread schedules the tip to hide 350 ms
                // later, and errors are swallowed. bindToLifecycle ends the subscription with the
                // fragment lifecycle, so the post does not happen after teardown.
                saveParamsObservable("only.download.on.wifi", false)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(o -> handler.postDelayed(hideWifiTipRunnable, 350), throwable -> {
                    });
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.e("onStop");
    }

    /**
     * The clean dialog's confirmation deletes the selected tasks, like the menu's delete item.
     */
    @Override
    public void onClean() {
        onDeleteSelected();
    }

    @Override
    public void onDeleteSelected() {
        List taskDatas = adapter.getSelectedUrls();
        // Deletes only the rows the user selected, unlike the select-all confirmation in onClick,
        // which selects every URL and calls deleteAllTasks.
        deleteTasks(this, taskDatas, adapter);
    }

    public void handlePre(DownloadTask task) {
        // Aria is registered in onCreate but the adapter is created in onActivityCreated, so
        // callbacks can arrive while adapter is still null. Every handle method skips its list
        // work in that case.
        if (adapter != null) {
            adapter.refreshItem(task);
        }
    }

    public void handleTaskPre(DownloadTask task) {
        if (adapter != null) {
            adapter.refreshItem(task);
        }
    }

    public void handleTaskStart(DownloadTask task) {
        if (adapter != null) {
            adapter.refreshItem(task);
        }
    }

    /**
     * A stopped task keeps its row but leaves the speed map, and the total is recomputed only when
     * the task had an entry.
     */
    public void handleTaskStop(DownloadTask task) {
        if (adapter != null) {
            String key = task.getKey();
            adapter.refreshItem(task);
            if (taskSpeeds.containsKey(key)) {
                taskSpeeds.remove(key);
                updateTotalSpeed();
            }
        }
    }

    public void handleTaskCancel(DownloadTask task) {
        if (adapter != null) {
            String key = task.getKey();
            // Cancel and complete remove the row, drop the task's speed and update the header
            // count from the remaining data size.
            adapter.removeDownloadTask(task);
            if (taskSpeeds.containsKey(key)) {
                taskSpeeds.remove(key);
                updateTotalSpeed();
            }
            List taskDatas = adapter.getData();
            if (taskDatas != null) {
                Logger.e("onTaskCancel");
                updateCount(adapter.getData().size());
            }
        }
    }

    public void handleTaskFail(DownloadTask task, Exception e) {
        if (adapter != null) {
            String key = task.getKey();
            adapter.refreshItem(task);
            if (taskSpeeds.containsKey(key)) {
                taskSpeeds.remove(key);
                updateTotalSpeed();
            }
        }

    }

    public void handleTaskComplete(DownloadTask task) {
        if (adapter != null) {
            String key = task.getKey();
            adapter.removeDownloadTask(task);
            if (taskSpeeds.containsKey(key)) {
                taskSpeeds.remove(key);
                updateTotalSpeed();
            }
            List taskDatas = adapter.getData();
            if (taskDatas != null) {
                Logger.e("onTaskComplete");
                updateCount(adapter.getData().size());
            }
        }
        // Runs even while the adapter is null, so the premium views are refreshed from the user
        // after every completed download.
        refreshUserState();
    }

    public void handleTaskResume(DownloadTask task) {
        if (adapter != null) {
            adapter.refreshItem(task);
        }
    }

    public void handleWait(DownloadTask task) {
        if (adapter != null) {
            adapter.refreshItem(task);
        }
    }

    public void handleTaskRunning(DownloadTask task) {
        if (adapter != null) {
            // Progress is updated on each tick. The speed entry is replaced only when the convert
            // speed text is non-empty, and text that parseSpeed cannot read stores 0 for the task.
            adapter.updateItemProgress(task);
            String convertSpeed = task.getConvertSpeed();
            Logger.e("onTaskRunning convertSpeed" + convertSpeed);
            String key = task.getKey();
            if (!TextUtils.isEmpty(convertSpeed)) {
                long pre = parseSpeed(convertSpeed);
                taskSpeeds.put(key, pre);
                updateTotalSpeed();
            }
        }
    }
}
