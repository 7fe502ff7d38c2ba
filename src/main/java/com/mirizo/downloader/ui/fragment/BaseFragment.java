/*
 * Shared base for download-list fragments. It loads unfinished and completed Aria downloads into a
 * SelectableDownloadAdapter, deletes tasks together with their local files, and builds a list
 * header with a count label and action buttons. Each load or delete runs on the RxJava io
 * scheduler. The result comes back on the main thread, where the adapter is updated and the
 * subclass's updateCount is called. The host activity must implement IDownActivity, and initHeader
 * must run before setIcon or setCountText.
 */
package com.mirizo.downloader.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.adapter.SelectableDownloadAdapter;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadTarget;
import com.arialyy.aria.core.inf.AbsEntity;
import com.arialyy.aria.orm.DbEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirizo.downloader.ui.activity.IDownActivity;
import com.mirizo.downloader.ui.dialog.CleanDownloadDialog;
import com.mirizo.downloader.ui.view.MenuDeletePopupWindow;
import com.mirizo.downloader.utils.PreferenceUtils;
import com.trello.rxlifecycle3.android.FragmentEvent;
import app.dialog.ProgressDialog;
import com.mirizo.downloader.R;
import log.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseFragment extends BaseSyncFragment implements CleanDownloadDialog.OnCleanDownloadListener, BaseQuickAdapter.OnItemLongClickListener, MenuDeletePopupWindow.OnDeleteMenuItemClick {
    /**
     * Set in onActivityCreated by casting the host activity, so a host that does not implement
     * IDownActivity fails there with a ClassCastException; it is null before that callback.
     */
    public IDownActivity activity;
    /**
     * Number of URLs handled so far by deleteAllTasks; it is reset to 0 at the start of each run
     * and read by the progress text posted to the main thread.
     */
    private int completedCount = 0;
    /**
     * The header view and its controls stay null until initHeader runs, and setIcon and
     * setCountText dereference them.
     */
    protected View headerView;
    protected TextView countText;
    protected ImageButton firstActionButton;
    protected ImageButton secondActionButton;
    protected ImageButton thirdActionButton;
    protected ImageButton iconButton;

    /**
     * Bound to the looper of the thread that constructs the fragment; deleteAllTasks uses it to
     * push dialog updates out of its io-thread loop.
     */
    private final Handler uiHandler = new Handler();

    /**
     * Called on the main thread after each load or delete with the new count; subclasses decide
     * how it is shown.
     */
    public abstract void updateCount(int i);

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.activity = (IDownActivity) getActivity();
    }

    /**
     * For each URL the Aria task is loaded, its local file is removed when the entity path is
     * absolute and exists, and the task is cancelled with true. Afterwards the adapter drops the
     * URLs and updateCount gets one less than the adapter's item count, so 6 items left gives 5.
     * Errors go to the empty consumer, leaving the adapter untouched.
     */
    public void deleteTasks(final BaseFragment baseFragment, final List list, final SelectableDownloadAdapter selectableDownloadAdapter) {
        Observable.create(e -> {
            // The loop works on a copy of list taken when the background work starts.
            ArrayList arrayList = new ArrayList();
            arrayList.addAll(list);
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                String url = (String) it.next();
                DownloadTarget load = Aria.download(baseFragment).load(url);
                AbsEntity downloadEntity = load.getDownloadEntity();
                // Stays empty when the task has no entity, which skips the file step but still
                // cancels the task.
                String path = "";
                if (downloadEntity != null) {
                    path = downloadEntity.getStr();
                }
                // Only local file paths are removed from disk
                if (!TextUtils.isEmpty(path) && path.startsWith("/")) {
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                // The task is cancelled whether or not a file was found or deleted.
                load.cancel(true);
            }
            e.onNext(true);
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(done -> {
            selectableDownloadAdapter.removeSelectedUrls(list);
            updateCount(selectableDownloadAdapter.getItemCount() - 1);
        }, e -> {
        });
    }

    /**
     * Opens the clean confirmation only when at least one item is selected; the dialog calls back
     * into this fragment as its OnCleanDownloadListener.
     */
    public void showCleanDialog(SelectableDownloadAdapter selectableDownloadAdapter) {
        if (selectableDownloadAdapter.getSelectedCount() != 0) {
            new CleanDownloadDialog(getActivity(), this).show();
        }
    }

    public void deleteSingle(BaseFragment baseFragment, SelectableDownloadAdapter selectableDownloadAdapter, String url) {
        // A URL not found in the adapter (negative position) is ignored, so nothing is deleted or
        // cancelled.
        if (selectableDownloadAdapter.findPositionByUrl(url) >= 0) {
            ArrayList arrayList = new ArrayList();
            arrayList.add(url);
            deleteTasks(baseFragment, arrayList, selectableDownloadAdapter);
        }
    }

    /**
     * Works like deleteTasks, but first stops every Aria task and shows a ProgressDialog sized to
     * list.size(), updating it after each URL; with 3 URLs the text goes 1 of 3, 2 of 3, 3 of 3.
     */
    public void deleteAllTasks(final BaseFragment baseFragment, final List list, final SelectableDownloadAdapter selectableDownloadAdapter) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), list.size());
        progressDialog.show();
        Observable.create(e -> {
            ArrayList arrayList = new ArrayList();
            arrayList.addAll(list);
            // Dialog calls are posted to uiHandler because this block runs on an io thread.
            uiHandler.post(progressDialog::showEmptyMessage);
            // All tasks are stopped before any is cancelled or has its file deleted.
            Aria.download(baseFragment).stopAllTask();
            completedCount = 0;
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                String url = (String) it.next();
                DownloadTarget load = Aria.download(baseFragment).load(url);
                AbsEntity downloadEntity = load.getDownloadEntity();
                String path = "";
                if (downloadEntity != null) {
                    path = downloadEntity.getStr();
                }
                if (!TextUtils.isEmpty(path) && path.startsWith("/")) {
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                load.cancel(true);
                completedCount++;
                // The posted lambda reads completedCount when it runs on the main thread, not when
                // it is posted.
                uiHandler.post(() -> progressDialog.setProgressText(completedCount, arrayList.size()));
            }
            e.onNext(true);
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(FragmentEvent.DESTROY)).doFinally(() -> {
            try {
                progressDialog.dismiss();
            } catch (Exception ex) {
            }
        }).subscribe(done -> {
            selectableDownloadAdapter.removeSelectedUrls(list);
            updateCount(selectableDownloadAdapter.getItemCount() - 1);
            try {
                // Also dismissed here, and doFinally dismisses again afterwards; both calls ignore
                // exceptions.
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }, e -> {
        });
    }

    /**
     * i is only logged. Unfinished Aria tasks are read on an io thread, a null result becomes an
     * empty list, and the adapter receives the list on the main thread.
     */
    public void loadDownloads(BaseFragment baseFragment, SelectableDownloadAdapter selectableDownloadAdapter, int i) {
        Logger.e(" download getData " + i);
        Observable.<List<DownloadEntity>>create(e -> {
            Logger.e(" download getData " + System.currentTimeMillis());
            List<DownloadEntity> allNotCompletTask = Aria.download(baseFragment).getAllNotCompletTask();
            if (allNotCompletTask == null) {
                allNotCompletTask = new ArrayList<>();
            }
            Logger.e("download getData end" + System.currentTimeMillis());
            e.onNext(allNotCompletTask);
            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(data -> {
                            if (selectableDownloadAdapter != null) {
                                selectableDownloadAdapter.setNewData(data);
                                // updateCount is skipped for an empty list, so the previous count
                                // stays shown.
                                if (data.size() > 0) updateCount(data.size());
                            }
                        },
                        error -> {
                        });
    }

    /**
     * Completed tasks of the given type are sorted by newest completion time. When the saved order
     * preference for that type is non-zero they are sorted by file name ascending instead, so type
     * movie with movie.order 1 gives order by fileName asc.
     */
    public void loadCompletedTasks(BaseFragment baseFragment, SelectableDownloadAdapter selectableDownloadAdapter, String type) {
        // defer runs the preference read and the query only on subscription, so both happen on the
        // io scheduler set below.
        Observable.defer(() -> {
            // Any type other than movie uses the music.order preference.
            String orderKey = "movie".equals(type) ? "movie.order" : "music.order";
            String orderBy = "order by completeTime desc";
            if (PreferenceUtils.getInt2(orderKey, 0) != 0) {
                orderBy = "order by fileName asc";
            }
            List<DownloadEntity> allCompleteTask = Aria.download(baseFragment).getAllCompleteTask(type, orderBy);
            if (allCompleteTask == null) {
                allCompleteTask = new ArrayList<>();
            }
            return Observable.fromIterable(allCompleteTask);
        }).filter(e -> {
            // Entries whose file no longer exists are removed from the database
            String mediaType = e.getMediaType();
            String videoId = e.getVideoId();
            // The media type to check comes from each entity, but the delete below matches on the
            // requested type.
            if ("music".equals(mediaType)) {
                String audioPath = e.getAudioPath();
                File audioFile = !TextUtils.isEmpty(audioPath) ? new File(audioPath) : null;
                if (audioFile == null || !audioFile.exists()) {
                    DbEntity.deleteData(DownloadEntity.class, "videoId=?  and mediaType=?", videoId, type);
                    return false;
                }
            } else if ("movie".equals(mediaType)) {
                String videoPath = e.getVideoPath();
                File videoFile = !TextUtils.isEmpty(videoPath) ? new File(videoPath) : null;
                if (videoFile == null || !videoFile.exists()) {
                    DbEntity.deleteData(DownloadEntity.class, "videoId=?  and mediaType=?", videoId, type);
                    return false;
                }
            }
            // Entities with any other media type are kept without a file check.
            return true;
        }).toList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(downloadEntities -> {
            if (selectableDownloadAdapter != null) {
                selectableDownloadAdapter.setNewData(downloadEntities);
                if (downloadEntities.size() > 0)
                    updateCount(downloadEntities.size());
            }
        }, e -> {
        });
    }

    /**
     * The header is inflated without a parent, so the caller must attach headerView itself.
     */
    public void initHeader() {
        this.headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_download_list_header, null);
        this.iconButton = this.headerView.findViewById(R.id.id_music_play_list_button);
        this.countText = this.headerView.findViewById(R.id.id_music_play_back_mode_tv);
        this.firstActionButton = this.headerView.findViewById(R.id.id_play_mode_order_by);
        this.secondActionButton = this.headerView.findViewById(R.id.id_play_mode_select);
        this.thirdActionButton = this.headerView.findViewById(R.id.id_play_mode_playall);
    }

    public void setIcon(int i) {
        this.iconButton.setImageResource(i);
    }

    public void setCountText(int formatId, int count) {
        // The format resource receives the count as a string; for a format containing %s and count
        // 5, the %s is replaced by 5.
        this.countText.setText(String.format(getActivity().getString(formatId), String.valueOf(count)));
    }

    /**
     * Returns true to consume every long click, so nothing else handles it.
     */
    @Override
    public boolean onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        return true;
    }
}
