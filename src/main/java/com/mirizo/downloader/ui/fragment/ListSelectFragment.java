/*
 * Lets the user pick several rows from one list and then act on the picked set, with the kind of
 * list chosen by the "ext.type" intent extra. onCreate reads the extras and registers for download
 * callbacks and app messages; onActivityCreated then installs the adapter and bar buttons for that
 * type and starts the load. Row taps pass a per-type key to the adapter's selection, and the bar
 * buttons read the selected keys back, match them against the adapter data and hand the result to
 * the music service, another screen, a delete dialog or an app-wide message. Deletions end by
 * closing the screen 250 ms later through closeRunnable, other actions close at once or leave it
 * open, and onDestroy undoes the registrations made in onCreate.
 */
package com.mirizo.downloader.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.MusicPlay;
import com.mirizo.downloader.domain.MusicPlayList;
import com.mirizo.downloader.domain.SeasonList;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;
import com.mirizo.downloader.ui.activity.MusicPlayActivity;
import com.mirizo.downloader.ui.dialog.CleanDownloadDialog;
import com.mirizo.downloader.ui.dialog.ClearDownLoadItemDialog;
import com.mirizo.downloader.ui.dialog.ClearPlayListItemDialog;
import com.mirizo.downloader.ui.services.MusicService;
import com.mirizo.downloader.ui.view.DividerItemDecoration;
import com.mirizo.downloader.ui.view.OptionMenuListener;
import com.mirizo.downloader.utils.FileNameUtils;
import com.mirizo.downloader.utils.IMirizoMessageHandler;
import com.mirizo.downloader.utils.KeyValue;
import com.mirizo.downloader.utils.MediaFormatUtils;
import com.mirizo.downloader.utils.ToastUtils;
import com.yausername.youtubedl_android.mapper.PlayList;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.adapter.DownloadSelectAdapter;
import app.adapter.DownloadingSelectAdapter;
import app.adapter.MusicPlayListAdapter2;
import app.adapter.PlayListAdapter2;
import app.adapter.PlayListSelectAdapter;
import app.adapter.SeasonListAdapter;
import app.adapter.SelectableStringAdapter;
import app.dialog.OptionMenuDialog;
import app.dialog.ProgressDialog;
import app.download.SiteUtils;
import log.Logger;
import com.trello.rxlifecycle3.android.FragmentEvent;

/**
 * Implements the row-tap, dialog, option-menu, message and click callbacks itself, so all of them
 * share the adapter, loadType and handler fields; the inherited adapter field is cast to
 * SelectableStringAdapter or to the concrete class installed for the current type.
 */
public class ListSelectFragment extends PlayListManageFragment implements BaseQuickAdapter.OnItemClickListener, CleanDownloadDialog.OnCleanDownloadListener, ClearDownLoadItemDialog.OnCleanDownloadItemListener,
        ClearPlayListItemDialog.OnCleanPlayListItemListener, OptionMenuListener, IMirizoMessageHandler, View.OnClickListener {

    /**
     * Fixes the list kind for the fragment's lifetime; onActivityCreated handles 0, 1, 2, 3, 4 and
     * 6 and installs no adapter for any other value. It is read from "ext.type" with 0 as default,
     * so a missing extra behaves as type 0.
     */
    private int loadType;
    /**
     * Used by the type-4 load and by the playlist-item deletion in onClean(boolean), which also
     * reloads with it; null when the extra is absent.
     */
    private String playlistId;
    /**
     * Empty or null means all playlists are loaded for type 3, otherwise only those of this
     * category, both at first load and after onClean2 reloads.
     */
    private String playlistCategory;

    // The selection bar of this screen; the list, count and select-all box come from the parent.
    private View backView;
    private View selectAllView;
    private ImageView playView;
    private View actionView;
    private ImageView deleteView;
    private TextView downloadView;
    private View moreView;
    private TextView titleView;

    private Handler handler = new Handler();
    /**
     * Posted 250 ms after a deletion finishes; onDestroy removes pending posts, so this close
     * cannot fire once the fragment is destroyed.
     */
    private Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            closeActivity();
        }
    };

    /**
     * Called for messages dispatched through the app while this fragment is registered, from
     * onCreate to onDestroy; only the close key acts, other keys are ignored.
     */
    @Override
    public void onMessage(KeyValue keyValue) {
        if("message.close.listselect".equals(keyValue.getKey())) {
            closeActivity();
        }
    }

    /**
     * Starts MusicService with "action.start" from the application context, so the start is not
     * tied to this screen, which each caller closes right after; then opens the player with a
     * bottom slide-in. The queue order is the adapter data order built by the caller.
     */
    private void playMusicQueue(ArrayList<MusicPlay> playLists) {
        Intent intent = new Intent(getActivity().getApplicationContext(), MusicService.class);
        intent.putExtra("ext.music.playlist", playLists);
        intent.setAction("action.start");
        getActivity().getApplicationContext().startService(intent);

        Intent playerIntent = new Intent(getActivity(), MusicPlayActivity.class);
        getActivity().startActivity(playerIntent);
        getActivity().overridePendingTransition(R.anim.anim_in_from_bottom, R.anim.anim_none);
    }

    /**
     * Runs first in onActivityCreated for every type, so the title and a vertical layout manager
     * are in place before any adapter is bound; it needs initView to have bound titleView.
     */
    private void setupLayoutManager() {
        titleView.setText(R.string.title_select_videos);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Type 2: download rows with a divider and only delete shown; GONE takes the hidden buttons
     * out of the layout, unlike the INVISIBLE used for types 0 and 6, which keeps their space.
     */
    private void setupDownloadAdapter() {
        int spacing = getResources().getDimensionPixelSize(R.dimen.video_list_divider_height);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1, spacing, ContextCompat.getColor(getActivity(), R.color.video_list_divider)));
        adapter = new DownloadingSelectAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        ((DownloadingSelectAdapter)adapter).setOnItemClickListener(this);

        playView.setVisibility(View.GONE);
        actionView.setVisibility(View.GONE);
        deleteView.setVisibility(View.VISIBLE);
        moreView.setVisibility(View.GONE);
    }

    /**
     * Type 1: download-entity rows without a divider, with play, delete and more shown.
     */
    private void setupMusicAdapter() {
        adapter = new DownloadSelectAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        ((DownloadSelectAdapter)adapter).setOnItemClickListener(this);

        playView.setImageResource(R.drawable.ic_select_play);
        playView.setVisibility(View.VISIBLE);
        actionView.setVisibility(View.GONE);
        deleteView.setVisibility(View.VISIBLE);
        moreView.setVisibility(View.VISIBLE);
    }

    /**
     * Type 6: SeasonList rows keyed by episodeId, with the download button relabelled to save and
     * the other four buttons invisible but still taking space.
     */
    private void setupPlayListAdapter() {
        downloadView.setText(R.string.save);
        int spacing = getResources().getDimensionPixelSize(R.dimen.video_list_divider_height);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1, spacing, ContextCompat.getColor(getActivity(), R.color.video_list_divider)));
        adapter = new SeasonListAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        ((SeasonListAdapter)adapter).setOnItemClickListener(this);

        playView.setVisibility(View.INVISIBLE);
        actionView.setVisibility(View.INVISIBLE);
        deleteView.setVisibility(View.INVISIBLE);
        moreView.setVisibility(View.INVISIBLE);
    }

    /**
     * Type 0: PlayList rows keyed by webpage_url, with the same save label and invisible buttons
     * as type 6.
     */
    private void setupSeasonAdapter() {
        downloadView.setText(R.string.save);
        int spacing = getResources().getDimensionPixelSize(R.dimen.video_list_divider_height);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1, spacing, ContextCompat.getColor(getActivity(), R.color.video_list_divider)));
        adapter = new PlayListAdapter2(null);
        adapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        ((PlayListAdapter2)adapter).setOnItemClickListener(this);

        playView.setVisibility(View.INVISIBLE);
        actionView.setVisibility(View.INVISIBLE);
        deleteView.setVisibility(View.INVISIBLE);
        moreView.setVisibility(View.INVISIBLE);
    }

    /**
     * Type 3: MusicPlayList rows keyed by playListId, with only delete shown and its icon set
     * here.
     */
    private void setupChannelAdapter() {
        adapter = new MusicPlayListAdapter2(null);
        adapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        ((MusicPlayListAdapter2)adapter).setOnItemClickListener(this);

        playView.setVisibility(View.GONE);
        actionView.setVisibility(View.GONE);
        deleteView.setVisibility(View.VISIBLE);
        deleteView.setImageResource(R.drawable.ic_select_delete);
        moreView.setVisibility(View.GONE);
    }

    /**
     * Type 4: PlayList rows keyed by webpage_url, with play, delete and more shown, matching the
     * play and option branches that read PlayList fields.
     */
    private void setupEpisodeAdapter() {
        adapter = new PlayListSelectAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        ((PlayListSelectAdapter)adapter).setOnItemClickListener(this);

        playView.setImageResource(R.drawable.ic_select_play);
        playView.setVisibility(View.VISIBLE);
        actionView.setVisibility(View.GONE);
        deleteView.setVisibility(View.VISIBLE);
        moreView.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the url and position extras, position 0 when absent, and passes them with this
     * fragment as caller to the inherited completed-task loader.
     */
    private void loadMovieSelection() {
        Intent intent = getActivity().getIntent();
        String url = intent.getStringExtra("ext.select.url");
        int pos = intent.getIntExtra("ext.select.position", 0);
        loadCompletedTasks(this, "movie", url, pos, false);
    }

    /**
     * Only called for type 1, so the completed-music branch is the one taken.
     */
    private void loadMusicSelection() {
        Intent intent = getActivity().getIntent();
        String url = intent.getStringExtra("ext.select.url");
        int pos = intent.getIntExtra("ext.select.position", 0);
        if(loadType == 1) {
            loadCompletedTasks(this, "music", url, pos, false);
        } else {
            loadPlaylistItems(this, playlistId, url, pos, false);
        }
    }

    /**
     * Chooses the full or category-filtered playlist load with the same empty test onClean2 uses
     * when it reloads after deleting.
     */
    private void loadPlayListSelection() {
        Intent intent = getActivity().getIntent();
        String url = intent.getStringExtra("ext.select.url");
        int pos = intent.getIntExtra("ext.select.position", 0);
        if(TextUtils.isEmpty(playlistCategory)) {
            loadAllPlaylists(url, pos, false);
        } else {
            loadFilteredPlaylists(url, pos, false, playlistCategory);
        }
    }

    /**
     * Type 4 loads the items of playlistId through the same loader that onClean(boolean) calls
     * again after deleting.
     */
    private void loadDownloadSelection() {
        Intent intent = getActivity().getIntent();
        String url = intent.getStringExtra("ext.select.url");
        int pos = intent.getIntExtra("ext.select.position", 0);
        loadPlaylistItems(this, playlistId, url, pos, false);
    }

    /**
     * Type 6 takes its rows and its preselection from lists held on the app singleton rather than
     * from intent extras.
     */
    private void restoreDownloadSelection() {
        getActivity().getIntent();

        ArrayList<SeasonList> datas = MirizoDownloaderApp.getInstance().getSelectedItems();
        ArrayList<SeasonList> selects = MirizoDownloaderApp.getInstance().getCompletedItems();

        ((SelectableStringAdapter)adapter).setNewData(datas);
        // A null or empty preselection leaves nothing selected; the counter and box are still
        // refreshed below.
        if(selects != null && selects.size() > 0) {
            // Equal counts are treated as everything selected and use the same call as the
            // select-all button; the items themselves are not compared. Example: 8 rows and 8
            // saved picks take this branch, 8 rows and 3 picks add those 3 ids.
            if(datas.size() == selects.size()) {
                ((SelectableStringAdapter)adapter).onDataRefresh();
            } else {
                // Selection is kept as string keys, so the saved SeasonList objects are reduced to
                // their episodeId values.
                List<String> selected = new ArrayList<String>();
                for (SeasonList episode : selects) {
                    selected.add(episode.episodeId);
                }
                ((SelectableStringAdapter)adapter).addItems(selected);
            }
        }
        // Runs on every path, so the counter and select-all box match the restored state.
        refreshCounter();
        updateSelectAllCheckBox();
    }

    /**
     * Type 0: parses the list carried as a string extra on an io thread, then fills the adapter on
     * the main thread. The subscription is bound to DESTROY, so a late result is dropped instead
     * of touching released views; a parse error is only printed and no rows are set.
     */
    private void loadListData() {
        Intent intent = getActivity().getIntent();
        String listData = intent.getStringExtra("ext.listdata");
        ArrayList<String> selects = intent.getStringArrayListExtra("ext.select.listdata");
        Single.fromCallable(() -> SiteUtils.getPlaylistItems(listData))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(
                        datas -> {
                            ((SelectableStringAdapter)adapter).setNewData(datas);
                            // The preselected URLs from "ext.select.listdata" are passed to
                            // addItems as they are, without conversion.
                            if(selects != null && selects.size() > 0) {
                                // Same count rule as restoreDownloadSelection: 5 rows with 5
                                // passed URLs take the select-all call, 5 rows with 2 URLs select
                                // only those 2.
                                if(datas.size() == selects.size()) {
                                    ((SelectableStringAdapter)adapter).onDataRefresh();
                                } else {
                                    ((SelectableStringAdapter)adapter).addItems(selects);
                                }
                            }
                            refreshCounter();
                            updateSelectAllCheckBox();
                        },
                        throwable -> {
                            throwable.printStackTrace();
                        }
                );
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupLayoutManager();

        // Each branch installs its adapter before loading, because the loaders and the restore
        // write into adapter.
        int currentType = loadType;

        if(2 == currentType) {
            setupDownloadAdapter();
            loadMovieSelection();
        } else if(1 == currentType) {
            setupMusicAdapter();
            loadMusicSelection();
        } else if(6 == currentType) {
            setupPlayListAdapter();
            restoreDownloadSelection();
        } else if(0 == currentType) {
            setupSeasonAdapter();
            loadListData();
        } else if(3 == currentType) {
            setupChannelAdapter();
            loadPlayListSelection();
        } else if(4 == currentType) {
            setupEpisodeAdapter();
            loadDownloadSelection();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read here so loadType is set before onActivityCreated picks a branch and before
        // onDestroy tests it.
        loadType = getActivity().getIntent().getIntExtra("ext.type", 0);
        playlistId = getActivity().getIntent().getStringExtra("ext.playlist.id");
        playlistCategory = getActivity().getIntent().getStringExtra("ext.playlist.category");

        Logger.e("register loadType "  + loadType + " playlistId " + playlistId + " category " + playlistCategory);
        // Types 1 to 4 register with Aria for download-task events, whose cancellations reach
        // refreshDownloadTask through the listener proxy; onDestroy tests the same set, so each
        // register is paired with an unRegister.
        if(loadType == 2 || loadType == 1 || loadType == 3 ||
                loadType == 4) {
            Aria.download(this).register();
            Logger.e("register");
        }

        // Pairs with removeMessageHandler in onDestroy; until then onMessage can be called.
        MirizoDownloaderApp.getInstance().addMessageHandler(this);
    }

    @Override
    public void onDestroy() {
        MirizoDownloaderApp.getInstance().removeMessageHandler(this);

        // Drops the pending delayed close, so closeActivity cannot run after this fragment is
        // gone.
        handler.removeCallbacks(closeRunnable);
        handler.removeCallbacksAndMessages(null);

        // Same type set as the register in onCreate; loadType is not changed in between.
        if(loadType == 2 || loadType == 1 || loadType == 3 ||
                loadType == 4) {
            Aria.download(this).unRegister();
            Logger.e("unRegister");
        }
        super.onDestroy();
    }

    /**
     * Dialog callback that deletes the selected keys from playlistId, passing deleteLocalAudio
     * through to the inherited delete, while a progress dialog sized to the selection count is
     * shown.
     */
    @Override
    public void onClean(boolean deleteLocalAudio) {
        Logger.e("onCleanPlayListItem " + deleteLocalAudio);
        List<String> videoIds = ((SelectableStringAdapter)adapter).getSelectedItems();
        ProgressDialog dlg = new ProgressDialog(getActivity(), videoIds.size());
        dlg.show();
        deletePlaylistItems(this, videoIds, deleteLocalAudio, dlg, playlistId, playlistCategory).subscribe(
                (playlist) -> {
                    // A positive playlistDid triggers the inherited remove-song request; zero, a
                    // negative value or a null result skips it.
                    if(playlist != null && playlist.playlistDid > 0) {
                        requestRemoveSong(playlist.playlistDid);
                    }
                    ((SelectableStringAdapter)adapter).removeItems(videoIds);
                    // Removes the rows locally, then reloads the playlist from scratch with no url
                    // and position 0.
                    loadPlaylistItems(this, playlistId, null, 0, false);
                    // Listeners get the playlist thumbnail, or an empty string when the result is
                    // null.
                    MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.delete.playlist", playlist == null ? "" : playlist.thumbnail));
                    // Errors from dismissing are swallowed, so the delayed close below is still
                    // posted.
                    try {
                        dlg.dismiss();
                    }catch (Exception e) {
                        // ignored
                    }
                    handler.postDelayed(closeRunnable, 250);
                }
        );
    }

    /**
     * Options act on the selected keys matched against the adapter data, so the results follow
     * list order rather than tap order: rows [A, B, C] with C then A picked give [A, C]. Type 1
     * rows are read as DownloadEntity keyed by getUrl; every other type is read as PlayList keyed
     * by webpage_url.
     */
    @Override
    public void onOptionMenuItemClick(int itemId) {
        switch (itemId) {
            // Favorite opens PlayListFragment in FragmentManagerActivity with the picked rows as
            // PlayList objects; this screen stays open.
            case R.string.option_favorite:
                if(loadType == 1) {
                    List<String> deleteItems = ((SelectableStringAdapter)adapter).getSelectedItems();
                    if(deleteItems == null || deleteItems.size() == 0) {
                        return;
                    }
                    ArrayList<PlayList> songs = new ArrayList<PlayList>();
                    // The double cast through raw List relies on type 1 rows being DownloadEntity,
                    // the same cast onItemClick makes.
                    List<DownloadEntity> select = (List<DownloadEntity>)(List) ((SelectableStringAdapter)adapter).getData();
                    for(int i=0,len=select.size(); i<len; i++) {
                        DownloadEntity dwe = select.get(i);
                        String url = dwe.getUrl();
                        String artist = MediaFormatUtils.getArtistFromExt(dwe.getStr());
                        if (deleteItems.contains(url)) {
                            // Converts the download into a PlayList: display name from the file
                            // name, an empty fifth field, the media length as a string and the
                            // artist read from getStr().
                            PlayList song = new PlayList(dwe.getUrl(), dwe.getVideoId(), FileNameUtils.getDisplayName(dwe.getFileName()),
                                    dwe.getThumbnail(), "", String.valueOf(dwe.getMediaLength()), artist);
                            songs.add(song);
                        }
                    }

                    Intent intent = new Intent(getActivity(), FragmentManagerActivity.class);
                    intent.putExtra("ext.fragment.name", PlayListFragment.class.getName());
                    intent.putExtra("ext.data", songs);
                    getActivity().startActivity(intent);
                } else {
                    List<String> deleteItems = ((SelectableStringAdapter) adapter).getSelectedItems();
                    if(deleteItems == null || deleteItems.size() == 0) {
                        return;
                    }
                    ArrayList<PlayList> songs = new ArrayList<PlayList>();
                    List<PlayList> select = (List<PlayList>)(List) ((SelectableStringAdapter)adapter).getData();
                    for(int i=0,len=select.size(); i<len; i++) {
                        PlayList dwe = select.get(i);
                        if (deleteItems.contains(dwe.webpage_url)) {
                            songs.add(dwe);
                        }
                    }

                    Intent intent = new Intent(getActivity(), FragmentManagerActivity.class);
                    intent.putExtra("ext.fragment.name", PlayListFragment.class.getName());
                    intent.putExtra("ext.data", songs);
                    getActivity().startActivity(intent);
                }
                break;
            // Watch later appends the picked rows to the music service queue with
            // "action.music.playlist.add.queue", shows a toast and closes the screen, unlike
            // favorite.
            case R.string.option_watch_later:
                if(loadType == 1) {
                    List<String> deleteItems = ((SelectableStringAdapter)adapter).getSelectedItems();
                    if(deleteItems == null || deleteItems.size() == 0) {
                        return;
                    }
                    ArrayList<MusicPlay> songs = new ArrayList<MusicPlay>();
                    List<DownloadEntity> select = (List<DownloadEntity>)(List) ((SelectableStringAdapter)adapter).getData();
                    for(int i=0,len=select.size(); i<len; i++) {
                        DownloadEntity dwe = select.get(i);
                        String url = dwe.getUrl();
                        // A finished download is queued with its audio path; an unfinished one
                        // gets a null path and true for !completed.
                        boolean completed = dwe.isComplete();
                        String artist = MediaFormatUtils.getArtistFromExt(dwe.getStr());
                        if (deleteItems.contains(url)) {
                            MusicPlay song = new MusicPlay(0, dwe.getFileName(), artist, dwe.getThumbnail(),
                                    completed ? dwe.getAudioPath() : null, url, !completed, 0, dwe.getVideoId(), String.valueOf(dwe.getMediaLength()));
                            songs.add(song);
                        }
                    }

                    Intent intent = new Intent(getActivity().getApplicationContext(), MusicService.class);
                    intent.putExtra("ext.music.playlist", songs);
                    intent.setAction("action.music.playlist.add.queue");
                    getActivity().getApplicationContext().startService(intent);

                    ToastUtils.showCenterToast(getActivity().getApplicationContext(), R.string.toast_added_to_queue);
                    closeActivity();
                } else {
                    List<String> deleteItems = ((SelectableStringAdapter) adapter).getSelectedItems();
                    if(deleteItems == null || deleteItems.size() == 0) {
                        return;
                    }
                    ArrayList<MusicPlay> songs = new ArrayList<MusicPlay>();
                    List<PlayList> select = (List<PlayList>)(List) ((SelectableStringAdapter)adapter).getData();
                    for(int i=0,len=select.size(); i<len; i++) {
                        PlayList dwe = select.get(i);
                        String url = dwe.webpage_url;
                        String localPath = dwe.path;
                        String remoteUrl = dwe.url;
                        // A PlayList counts as local only if path is non-empty and the file exists
                        // now; otherwise remoteUrl is used and !completed is true. Example: a path
                        // whose file was deleted gives remoteUrl.
                        File file = TextUtils.isEmpty(localPath) ? null : new File(localPath);
                        boolean completed = file != null && file.exists();
                        if (deleteItems.contains(url)) {
                            MusicPlay song = new MusicPlay(0, dwe.title, dwe.artist, dwe.thumbnail,
                                    completed ? localPath : remoteUrl, url, !completed, 0, dwe.id, dwe.duration);
                            songs.add(song);
                        }
                    }

                    Intent intent = new Intent(getActivity().getApplicationContext(), MusicService.class);
                    intent.putExtra("ext.music.playlist", songs);
                    intent.setAction("action.music.playlist.add.queue");
                    getActivity().getApplicationContext().startService(intent);

                    ToastUtils.showCenterToast(getActivity().getApplicationContext(), R.string.toast_added_to_queue);
                    closeActivity();
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Dispatches on the clicked control's id; play and download then branch on loadType and do
     * nothing for a type without a branch, while delete falls back to CleanDownloadDialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            closeActivity();
        } else if (id == R.id.selectall) {
            ((SelectableStringAdapter) adapter).onDataRefresh();
            // Unlike a row tap, only the counter is refreshed here, not the select-all box.
            refreshCounter();
        } else if (id == R.id.download) {
            // Type 0 sends the picked webpage URLs as strings; type 6 sends the picked SeasonList
            // objects under the same key, so receivers get different element types depending on
            // the type.
            if(loadType == 0) {
                List<String> downloadItems = ((SelectableStringAdapter)adapter).getSelectedItems();
                // An empty or null selection still dispatches an empty list before closing, so the
                // receiver always gets the message.
                if(downloadItems == null || downloadItems.size() == 0) {
                    ArrayList<String> songs = new ArrayList<String>();
                    MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.download.playlist", songs));
                    closeActivity();
                    return;
                }
                ArrayList<String> songs = new ArrayList<String>();
                List<PlayList> select = (List<PlayList>)(List) ((SelectableStringAdapter)adapter).getData();
                // Scanning the data rather than the selection keeps list order and drops keys with
                // no matching row.
                for(int i=0,len=select.size(); i<len; i++) {
                    PlayList dwe = select.get(i);
                    String url = dwe.webpage_url;
                    if (downloadItems.contains(url)) {
                        songs.add(url);
                    }
                }

                MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.download.playlist", songs));
                closeActivity();
            } else if(loadType == 6) {
                List<String> downloadItems = ((SelectableStringAdapter)adapter).getSelectedItems();
                if(downloadItems == null || downloadItems.size() == 0) {
                    ArrayList<SeasonList> songs = new ArrayList<SeasonList>();
                    MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.download.playlist", songs));
                    closeActivity();
                    return;
                }
                ArrayList<SeasonList> songs = new ArrayList<SeasonList>();
                List<SeasonList> select = (List<SeasonList>)(List) ((SelectableStringAdapter)adapter).getData();
                for(int i=0,len=select.size(); i<len; i++) {
                    SeasonList dwe = select.get(i);
                    if (downloadItems.contains(dwe.episodeId)) {
                        songs.add(dwe);
                    }
                }

                MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.download.playlist", songs));
                closeActivity();
            }
        } else if (id == R.id.delete) {
            // Each type opens its own confirm dialog with the selected count, 0 when the list is
            // null; the deletion itself runs in the callback the dialog makes on this fragment.
            if(loadType == 3) {
                List<String> deleteItems = ((SelectableStringAdapter)adapter).getSelectedItems();
                ClearDownLoadItemDialog dialog = new ClearDownLoadItemDialog(getActivity(), deleteItems != null ? deleteItems.size() : 0, this);
                dialog.show();
            } else if(loadType == 4) {
                List<String> deleteItems = ((SelectableStringAdapter)adapter).getSelectedItems();
                ClearPlayListItemDialog dialog = new ClearPlayListItemDialog(getActivity(), deleteItems != null ? deleteItems.size() : 0, this);
                dialog.show();
            } else {
                List<String> deleteItems = ((SelectableStringAdapter)adapter).getSelectedItems();
                CleanDownloadDialog dialog = new CleanDownloadDialog(getActivity(), deleteItems != null ? deleteItems.size() : 0, this);
                dialog.show();
            }
        } else if (id == R.id.play) {
            // Play builds MusicPlay entries the same way as watch later, then starts playback
            // instead of queueing; only types 1 and 4 respond.
            if(loadType == 1) {
                List<String> playItems = ((SelectableStringAdapter)adapter).getSelectedItems();
                if(playItems == null || playItems.size() == 0) {
                    return;
                }
                ArrayList<MusicPlay> songs = new ArrayList<MusicPlay>();
                List<DownloadEntity> select = (List<DownloadEntity>)(List) ((SelectableStringAdapter)adapter).getData();
                for(int i=0,len=select.size(); i<len; i++) {
                    DownloadEntity dwe = select.get(i);
                    String url = dwe.getUrl();
                    boolean completed = dwe.isComplete();
                    String artist = MediaFormatUtils.getArtistFromExt(dwe.getStr());
                    if (playItems.contains(url)) {
                        MusicPlay song = new MusicPlay(0, dwe.getFileName(), artist, dwe.getThumbnail(),
                                completed ? dwe.getAudioPath() : null, url, !completed, 0, dwe.getVideoId(), String.valueOf(dwe.getMediaLength()));
                        songs.add(song);
                    }
                }

                playMusicQueue(songs);
                closeActivity();
            } else if(loadType == 4) {
                List<String> playItems = ((SelectableStringAdapter) adapter).getSelectedItems();
                if(playItems == null || playItems.size() == 0) {
                    return;
                }
                ArrayList<MusicPlay> songs = new ArrayList<MusicPlay>();
                List<PlayList> select = (List<PlayList>)(List) ((SelectableStringAdapter)adapter).getData();
                for(int i=0,len=select.size(); i<len; i++) {
                    PlayList dwe = select.get(i);
                    String url = dwe.webpage_url;
                    String localPath = dwe.path;
                    String remoteUrl = dwe.url;
                    File file = TextUtils.isEmpty(localPath) ? null : new File(localPath);
                    boolean completed = file != null && file.exists();
                    if (playItems.contains(url)) {
                        MusicPlay song = new MusicPlay(0, dwe.title, dwe.artist, dwe.thumbnail,
                                completed ? localPath : remoteUrl, url, !completed, 0, dwe.id, dwe.duration);
                        songs.add(song);
                    }
                }

                playMusicQueue(songs);
                closeActivity();
            }
        } else if (id == R.id.more) {
            // More shows the default option menu, whose choices come back through
            // onOptionMenuItemClick.
            OptionMenuDialog dialog = new OptionMenuDialog(getActivity(), this);
            dialog.showDefault();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_select;
    }

    /**
     * Runs the inherited view setup first, then binds the bar views and routes all their clicks to
     * onClick.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        backView = view.findViewById(R.id.cancel);
        selectAllView = view.findViewById(R.id.selectall);
        playView = view.findViewById(R.id.play);
        actionView = view.findViewById(R.id.action);
        deleteView = view.findViewById(R.id.delete);
        downloadView = view.findViewById(R.id.download);
        moreView = view.findViewById(R.id.more);
        titleView = view.findViewById(R.id.title);
        backView.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        playView.setOnClickListener(this);
        actionView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
        moreView.setOnClickListener(this);
    }

    /**
     * Turns the tapped row into its selection key and passes it to onItemSelected; keys must match
     * the ones the buttons test: webpage_url for types 0 and 4, getUrl for 1 and 2, playListId for
     * 3, episodeId for 6. Other types select nothing but still refresh the counter and box.
     */
    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        if(loadType == 0) {
            PlayList holder = (PlayList)adapter.getData().get(position);
            String url = holder.webpage_url;
            adapter.onItemSelected(url);
        } else if(loadType == 1 || loadType == 2) {
            DownloadEntity holder = (DownloadEntity)adapter.getData().get(position);
            String url = holder.getUrl();
            adapter.onItemSelected(url);
        } else if(loadType == 4) {
            PlayList holder = (PlayList)adapter.getData().get(position);
            String url = holder.webpage_url;
            adapter.onItemSelected(url);
        } else if(loadType == 3) {
            MusicPlayList holder = (MusicPlayList)adapter.getData().get(position);
            String url = holder.playListId;
            adapter.onItemSelected(url);
        } else if(loadType == 6) {
            SeasonList holder = (SeasonList)adapter.getData().get(position);
            String url = holder.episodeId;
            adapter.onItemSelected(url);
        }
        refreshCounter();
        updateSelectAllCheckBox();
    }

    /**
     * Cancels the picked downloads for types 1 and 2 only; any other type returns before the
     * progress dialog is shown.
     */
    @Override
    public void onClean() {
        if(loadType != 1 && loadType != 2) {
            return;
        }
        List<String> deleteItems = ((SelectableStringAdapter) adapter).getSelectedItems();
        ProgressDialog dlg = new ProgressDialog(getActivity(), deleteItems.size());
        dlg.show();
        // The emitted value is not read: each emission removes the rows, updates the box and
        // counter, and schedules the close.
        cancelDownloads(this, deleteItems, dlg).subscribe(
                (deleteComplete) -> {
                    ((SelectableStringAdapter) adapter).removeItems(deleteItems);
                    updateSelectAllCheckBox();
                    refreshCounter();
                    try {
                        dlg.dismiss();
                    }catch (Exception e){
                        // ignored
                    }
                    handler.postDelayed(closeRunnable, 250);
                }
        );
    }

    /**
     * Deletes the picked playlists, whose keys are playListId, passing deleteLocalAudio through,
     * then reloads all playlists or those of the category.
     */
    @Override
    public void onClean2(boolean deleteLocalAudio) {
        Logger.e("onClean " + deleteLocalAudio);
        List<String> videoIds = ((SelectableStringAdapter)adapter).getSelectedItems();
        ProgressDialog dlg = new ProgressDialog(getActivity(), videoIds.size());
        dlg.show();
        deletePlaylists(this, videoIds, deleteLocalAudio, dlg).subscribe(
                (nullObj) -> {
                    if(nullObj != null && nullObj.size() > 0) {
                        // The ids are joined only to log and test the string: ["a","b"] gives
                        // "a,b" and triggers requestRemoveLibrary, while [""] joins to an empty
                        // string and skips it.
                        String strIds = TextUtils.join(",", nullObj);
                        Logger.e("onClean " + strIds);
                        if (!TextUtils.isEmpty(strIds)) {
                            requestRemoveLibrary();
                        }
                    }
                    ((SelectableStringAdapter)adapter).removeItems(videoIds);
                    if(TextUtils.isEmpty(playlistCategory)) {
                        loadAllPlaylists(null, 0, false);
                    } else {
                        loadFilteredPlaylists(null, 0, false, playlistCategory);
                    }
                    // Listeners get a null value here, unlike the thumbnail sent by
                    // onClean(boolean).
                    MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.delete.playlist", null));
                    try {
                        dlg.dismiss();
                    }catch (Exception e) {
                        // ignored
                    }
                    handler.postDelayed(closeRunnable, 250);
                }
        );
    }

    /**
     * Adds a slide-out-to-bottom exit after the inherited close, but only once the inherited
     * initialized flag is set.
     */
    @Override
    public void closeActivity() {
        super.closeActivity();
        if(initialized) {
            getActivity().overridePendingTransition(0, R.anim.anim_out_to_bottom);
        }
    }

    /**
     * Only types 1 and 2 show download rows, so other types ignore the event; the null check
     * covers events that arrive after the register in onCreate but before onActivityCreated
     * installs the adapter.
     */
    public void refreshDownloadTask(DownloadTask task) {
        if(loadType != 1 && loadType != 2)
            return;

        if (adapter != null) {
            ((SelectableStringAdapter)adapter).onDownloadTaskUpdate(task);
            refreshCounter();
            updateSelectAllCheckBox();
        }
    }
}
