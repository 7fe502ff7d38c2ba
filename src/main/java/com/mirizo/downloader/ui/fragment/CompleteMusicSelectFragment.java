/*
 * Shows the completed music downloads recorded by Aria as a selectable list and writes the chosen
 * songs into a playlist. onCreate registers with Aria and reads the playlist extras from the host
 * activity's intent. onActivityCreated then builds the list and loads the tasks off the main
 * thread. Row taps and the select-all box change the adapter's selection, and the count text,
 * delete button and checkbox are then refreshed from it. The delete button saves the selected
 * entries through the playlist DAO, reports the result and closes the activity.
 */
package com.mirizo.downloader.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.MusicPlayList;
import com.mirizo.downloader.openhelper.IPlayListDao;
import com.mirizo.downloader.utils.FileNameUtils;
import com.mirizo.downloader.utils.KeyValue;
import com.mirizo.downloader.utils.MediaFormatUtils;
import com.mirizo.downloader.utils.ToastUtils;

import app.adapter.DownloadSelectAdapter;
import app.adapter.SelectableStringAdapter;
import app.db.PlayListDaoImpl;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import log.Logger;

public class CompleteMusicSelectFragment extends BaseSyncFragment implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {


    TextView countText;

    RecyclerView recyclerView;

    CheckBox selectAllBox;//全选复选框

    TextView deleteButton;

    /**
     * Keeps the selection, keyed by each entity's download URL, and holds the list the sort and
     * delete code read back.
     */
    private SelectableStringAdapter adapter;
    /**
     * Set from the intent in onCreate; each one stays null, or 0 for extId, when its extra is
     * absent.
     */
    private String playlistId;
    private String playlistName;
    private String url;
    private int extId;

    /**
     * Sort directions toggled by the header clicks. Completion time starts at "desc" to match the
     * first load, so the first click on that header reloads in ascending order.
     */
    private String completeTimeOrder = "desc";
    /**
     * Starts at "asc", so the first click on the file-name header flips it and reloads with
     * "desc".
     */
    private String fileNameOrder = "asc";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_select;
    }

    @Override
    protected void initView(View view) {
        countText = view.findViewById(R.id.tv_download_select_count);
        recyclerView = view.findViewById(R.id.rv_downloadmanager_download);
        selectAllBox = view.findViewById(R.id.cb_download_select_all);
        selectAllBox.setOnClickListener(this);
        deleteButton = view.findViewById(R.id.tv_download_select_delete);
        deleteButton.setOnClickListener(this);
        initClickListener(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initLayout();
        initAdapter();
        loadCompleteTasks(0, completeTimeOrder, false);
    }

    private void initLayout() {
        countText.setText(R.string.video);
        deleteButton.setText(R.string.delete);
        // The delete button starts disabled and gray until updateSelectionState sees at least one
        // selected item.
        deleteButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_66));
        deleteButton.setEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void initAdapter() {
        // Starts with no data; loadCompleteTasks fills it later through setNewData.
        adapter = new DownloadSelectAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void initClickListener(View view) {
        view.findViewById(R.id.iv_download_select_back)
                .setOnClickListener(this);
        view.findViewById(R.id.tv_download_select_sort_filename)
                .setOnClickListener(this);
        view.findViewById(R.id.tv_download_select_sort_completetime)
                .setOnClickListener(this);
    }

    /**
     * order 0 sorts by completeTime and any other value sorts by fileName. For example, (1,
     * "desc") queries completed "music" tasks with "order by fileName desc". The Aria query runs
     * on the io scheduler and the result is delivered on the main thread. The subscription is tied
     * to the fragment's lifecycle through bindToLifecycle.
     */
    public void loadCompleteTasks(final int order, final String orderDirection, final boolean refresh) {
        Observable.create(new ObservableOnSubscribe<List<DownloadEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DownloadEntity>> emitter) {
                String orderBy = order == 0 ? "order by completeTime " + orderDirection : "order by fileName " + orderDirection;
                List<DownloadEntity> tasks = Aria.download(CompleteMusicSelectFragment.this)
                        .getAllCompleteTask("music", orderBy);
                // A null result from Aria becomes an empty list, so the adapter always gets a
                // list.
                emitter.onNext(tasks == null ? new ArrayList<DownloadEntity>() : tasks);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<DownloadEntity>>bindToLifecycle())
                .subscribe(new Consumer<List<DownloadEntity>>() {
                    @Override
                    public void accept(List<DownloadEntity> tasks) {
                        if (adapter != null) {
                            adapter.setNewData(tasks);
                        }

                        // Only a refresh resyncs the adapter selection and the header. Plain sort
                        // reloads keep the current selection state.
                        if (refresh) {
                            adapter.onDataRefresh();
                            updateSelectionState();
                            updateSelectAll();
                        }
                    }
                });
    }

    /**
     * Shows the selected count next to the label and enables the delete button only when something
     * is selected. With 3 items selected, the text becomes "3 " plus the video label, and the
     * button turns blue and clickable.
     */
    public void updateSelectionState() {
        int selectCount = adapter.getSelectedCount();
        if (selectCount > 0) {
            countText.setText(String.valueOf(selectCount) + " " +
                    getResources().getString(R.string.video));
            deleteButton.setEnabled(true);
            deleteButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_blue));

        } else {
            countText.setText(String.valueOf(0) + " " +
                    getResources().getString(R.string.video));
            deleteButton.setEnabled(false);
            deleteButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_66));
        }
    }

    /**
     * The select-all checkbox mirrors the adapter's canSelectAll result, so it is checked or
     * cleared after each selection change.
     */
    public void updateSelectAll() {
        if (adapter.canSelectAll()) {
            selectAllBox.setChecked(true);
        } else {
            selectAllBox.setChecked(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unRegister in onDestroy.
        Aria.download(this).register();
        Intent intent = getActivity().getIntent();
        if (null != intent) {
            playlistId = intent.getStringExtra("ext.playlist.id");
            playlistName = intent.getStringExtra("ext.playlist.name");
            url = intent.getStringExtra("ext.url");
            extId = intent.getIntExtra("ext.id", 0);
        }
    }

    @Override
    public void onDestroy() {
        Aria.download(this).unRegister();
        Logger.e("unRegister");
        adapter.clearSelection();
        adapter.setOnItemClickListener(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_download_select_all:
                // The select-all click is handed to adapter.onDataRefresh, and the count, delete
                // button and checkbox are then read back from the adapter.
                adapter.onDataRefresh();
                updateSelectionState();
                updateSelectAll();
                break;

            case R.id.tv_download_select_delete:
                deletePlaylist();
                break;

            case R.id.iv_download_select_back:
                getActivity().finish();
                break;

            case R.id.tv_download_select_sort_filename:
                // Each click reverses this column's direction and reloads sorted by file name. The
                // completion-time direction is kept for its own header.
                fileNameOrder = "asc".equals(fileNameOrder) ?
                        "desc" : "asc";
                loadCompleteTasks(1, fileNameOrder, false);
                break;

            case R.id.tv_download_select_sort_completetime:
                completeTimeOrder = "asc".equals(completeTimeOrder) ?
                        "desc" : "asc";
                loadCompleteTasks(0, completeTimeOrder, false);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the row through the fragment's adapter field, not the callback parameter, and
        // toggles its selection by URL.
        String url = ((DownloadEntity) (this.adapter.getData().get(position))).getUrl();
        this.adapter.toggleItem(url);
        updateSelectionState();
        updateSelectAll();
    }

    private void deletePlaylist() {
        final List<String> selectedUrls = adapter.getSelectedItems();
        // With nothing selected, the method returns before any database work or activity finish.
        if (selectedUrls == null || selectedUrls.size() == 0) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<MusicPlayList>() {
            @Override
            public void subscribe(ObservableEmitter<MusicPlayList> emitter) {
                IPlayListDao dao = PlayListDaoImpl.getInstance(getActivity().getApplicationContext());
                // Walks the adapter's current data in display order and keeps only entries whose
                // URL is in the selection.
                List<DownloadEntity> entities = adapter.getData();
                String thumbnail = null;
                for (int i = 0; i < entities.size(); i++) {
                    DownloadEntity entity = entities.get(i);
                    String url = entity.getUrl();
                    if (selectedUrls.contains(url)) {
                        // The first selected entry with a non-empty thumbnail becomes the playlist
                        // cover. For example, if A has no thumbnail and B has "b", the cover is
                        // "b".
                        if (TextUtils.isEmpty(thumbnail)) {
                            thumbnail = entity.getThumbnail();
                        }
                        // Passes the fragment's intent URL, not the entity URL, together with the
                        // display name, the artist parsed from the entity's str, the length as
                        // text, and the final 1.
                        dao.updateSongDetail(url, playlistId, entity.getVideoId(),
                                FileNameUtils.getDisplayName(entity.getFileName()), entity.getThumbnail(),
                                CompleteMusicSelectFragment.this.url, MediaFormatUtils
                                        .getArtistFromExt(entity.getStr()),
                                String.valueOf(entity.getMediaLength()), playlistName,
                                extId, 1);
                    }
                }
                // The cover is written only when at least one selected entry had a thumbnail.
                if (!TextUtils.isEmpty(thumbnail)) {
                    dao.updateSongTitle(extId, thumbnail);
                }
                // Emits the playlist reloaded by extId, so the main-thread consumer sees the state
                // after the updates.
                emitter.onNext(dao.getPlaylistById(extId));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<MusicPlayList>bindToLifecycle())
                .subscribe(new Consumer<MusicPlayList>() {
                    @Override
                    public void accept(MusicPlayList playList) {
                        // This local value shadows the playlistId field and holds playlistDid;
                        // requestAddSong runs only when it is positive.
                        int playlistId = playList.playlistDid;
                        if (playlistId > 0) {
                            CompleteMusicSelectFragment.this.requestAddSong(playList
                                    .playListId, playlistId);
                        }

                        ToastUtils.show(getActivity().getApplicationContext(), R.string.deleted_playlist);
                        // Broadcasts the playlist's thumbnail under the "message.delete.playlist"
                        // key, then finishes the host activity.
                        MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.delete" +
                                ".playlist", playList.thumbnail));
                        getActivity().finish();
                    }
                });
    }
}
