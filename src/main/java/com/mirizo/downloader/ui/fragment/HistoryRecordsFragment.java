/*
 * Lists browsing history grouped under date header rows, loaded from HistoryRepository when the
 * view state is restored. The user can delete one entry, clear everything through a confirm
 * dialog, or pick an entry to hand its URL back to the calling activity. Repository results arrive
 * on the main thread and are tied to the fragment's lifecycle, and each result updates the adapter
 * and then recomputes whether the clear button is enabled. Because header and entry rows are mixed
 * in one list, a single delete also removes a date header that is left with no entries.
 */
package com.mirizo.downloader.ui.fragment;

import base.BaseFragment;
import log.Logger;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirizo.downloader.R;
import com.mirizo.downloader.data.HistoryRepository;
import com.mirizo.downloader.domain.History;
import com.mirizo.downloader.domain.MediaHistory;
import com.mirizo.downloader.ui.dialog.CleanHistoryDialog;

import app.adapter.HistoryAdapter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class HistoryRecordsFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener,
        CleanHistoryDialog.OnCleanHistoryListener {
    @BindView(R.id.historic_records_rv)
    RecyclerView mHistoricRecordsRv;

    @BindView(R.id.title_tv)
    TextView mTitleBarTitle;

    @BindView(R.id.title_right_tv)
    TextView mTitleRightTv;

    private HistoryAdapter adapter;

    /**
     * Created in onViewStateRestored, then dismissed and set to null in onDestroyView.
     */
    private CleanHistoryDialog clearHistoryDialog;

    /**
     * True while a single delete is waiting for its result; delete taps during that time are
     * ignored. It is reset when any result arrives, whether true or false.
     */
    private boolean isDeleting = false;

    private void initViews() {
        mTitleBarTitle.setText(getActivity().getResources().getString(R.string.history_title));
        mTitleRightTv.setText(getActivity().getResources().getString(R.string.history_clear));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // 1 is LinearLayoutManager.VERTICAL.
        linearLayoutManager.setOrientation(1);
        mHistoricRecordsRv.setLayoutManager(linearLayoutManager);
        adapter = new HistoryAdapter(getActivity(), new ArrayList<>());
        // The adapter shows this text view in place of rows whenever its data is empty.
        TextView emptyView = new TextView(getActivity());
        emptyView.setText(getString(R.string.history_empty));
        adapter.setEmptyView(emptyView);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        mHistoricRecordsRv.setAdapter(adapter);
    }

    /**
     * The clear button is enabled only while the adapter holds at least 1 row.
     */
    private void updateClearButtonState() {
        if (adapter.getData().size() < 1) {
            mTitleRightTv.setEnabled(false);
        } else {
            mTitleRightTv.setEnabled(true);
        }
    }

    public void clearHistory() {
        // A false result changes nothing; only success empties the list.
        HistoryRepository.getInstance(getActivity()).clearAll()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(result -> {
                    Logger.e("addHistorty result " + result);
                    if (result) {
                        // BaseQuickAdapter treats null as an empty list, so afterwards the empty
                        // view shows and the clear button is disabled.
                        adapter.setNewData((List)null);
                        updateClearButtonState();
                    }
        });
    }

    public void loadHistory() {
        HistoryRepository.getInstance(getActivity()).getAll()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(result -> {
                    // Replaces the whole list with the repository's rows, headers included.
                    adapter.setNewData(result);
                    updateClearButtonState();
                });
    }

    @Override
    public void onViewStateRestored(Bundle paramBundle) {
        super.onViewStateRestored(paramBundle);
        // The dialog, the views and the first load are all created here, so each restore of view
        // state rebuilds the adapter and reloads the list.
        clearHistoryDialog = new CleanHistoryDialog(getActivity(), this);
        initViews();
        loadHistory();
    }

    @OnClick({R.id.iv_back, R.id.title_right_tv})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.title_right_tv:
                // A tap while the dialog is already open does not show it again.
                if (!clearHistoryDialog.isShowing()) {
                    clearHistoryDialog.show();
                }
                break;
        }
    }

    @Override
    public void onCleanHistory() {
        clearHistory();
    }

    public void deleteHistory(int position) {
        if (isDeleting) {
            return;
        }

        Logger.e(" deleteHistory position " + position);
        // position indexes the adapter's mixed list of header and entry rows. If the row holds no
        // History, nothing is deleted and isDeleting stays false.
        MediaHistory mediaHistory = (MediaHistory) adapter.getData().get(position);
        History history = mediaHistory.t;
        FragmentActivity ctx = getActivity();
        if (ctx == null || history == null)
            return;

        isDeleting = true;
        HistoryRepository hisReposiory = HistoryRepository.getInstance(ctx);
        hisReposiory.deleteById(history.id)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(result -> {
                    Logger.e("deleteHistory result " + result);
                    isDeleting = false;

                    if (result) {
                        boolean cutCurDate = false;
                        // Here the list is exactly [header, entry]. Deleting position 1 removes
                        // the entry and then the header, leaving the list empty.
                        if (position == 1 && adapter.getData().size() == 2) {
                            adapter.remove(position);//delete history
                            adapter.remove(position - 1);//delete date
                        } else if ((position + 1) < adapter.getData().size()) {
                            MediaHistory nextM = (MediaHistory)adapter.getData().get(position + 1);
                            cutCurDate = nextM.isHeader;
                            MediaHistory curDate = (MediaHistory)adapter.getData().get(position - 1);
                            adapter.remove(position);
                            if (curDate.isHeader && cutCurDate) {
                                adapter.remove(position - 1);
                            }
                        } else {
                            MediaHistory curDate = (MediaHistory)adapter.getData().get(position - 1);
                            adapter.remove(position);
                            if (curDate.isHeader) {
                                adapter.remove(position - 1);
                            }
                        }
                        updateClearButtonState();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed before the fragment's view goes away, so it is not left showing
        // for a destroyed view.
        if (clearHistoryDialog != null) {
            if (clearHistoryDialog.isShowing())
                clearHistoryDialog.dismiss();
            clearHistoryDialog=null;
        }
        super.onDestroyView();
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
    protected int getLayoutId() {
        return R.layout.fragment_history_records;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        Logger.e("onItemChildClick position " + position);
        // Only the child view with the del_btn id triggers a delete.
        if (view.getId()== R.id.del_btn)
            deleteHistory(position);
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        MediaHistory mediaHistory = (MediaHistory)adapter.getData().get(position);
        // Header rows only label dates, so clicks on them do nothing.
        if (mediaHistory.isHeader)
            return;

        History history = mediaHistory.t;
        Intent intent = new Intent();
        intent.setData(Uri.parse(history.url));
        // Returns result code 100 with the entry's URL as the intent data, then closes the
        // activity.
        getActivity().setResult(100, intent);
        getActivity().finish();
    }
}
