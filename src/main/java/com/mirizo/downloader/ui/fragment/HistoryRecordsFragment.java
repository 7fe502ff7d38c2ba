package com.mirizo.downloader.ui.fragment;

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

import com.chad.library.a.a.f_2;
import com.mirizo.downloader.R;
import com.mirizo.downloader.data.HistoryRepository;
import com.mirizo.downloader.domain.History;
import com.mirizo.downloader.domain.MediaHistory;
import com.mirizo.downloader.widget.adapter.HistoryAdapter;
import com.mirizo.downloader.widget.dialog.ClearHistoryDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the history list. Tapping an entry returns its URL to the calling activity, and an entry's
 * del_btn removes it.
 */
public class HistoryRecordsFragment extends BaseFragment implements f_2.a_2, f_2.b_2,
        ClearHistoryDialog.ClearHistoryListener {
    @BindView(2131296691)
    RecyclerView mHistoricRecordsRv;

    @BindView(2131297049)
    TextView mTitleBarTitle;

    @BindView(2131297055)
    TextView mTitleRightTv;

    private HistoryAdapter adapter;

    private ClearHistoryDialog clearHistoryDialog;

    /**
     * Set while a delete request is in flight, so taps on other delete buttons are ignored.
     */
    private boolean isDeleting = false;

    private void initViews() {
        mTitleBarTitle.setText(u().getResources().getString(2131755248));
        mTitleRightTv.setText(u().getResources().getString(2131755114));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(u());
        linearLayoutManager.m(1);
        mHistoricRecordsRv.setLayoutManager(linearLayoutManager);
        adapter = new HistoryAdapter(u(), new ArrayList<>());
        adapter.b(g(2131755249));
        adapter.a((f_2.a_2) this);
        adapter.a((f_2.b_2) this);
        mHistoricRecordsRv.setAdapter(adapter);
    }

    /**
     * The clear button is enabled only while adapter.b() is at least 1.
     */
    private void updateClearButtonState() {
        if (adapter.b() < 1) {
            mTitleRightTv.setEnabled(false);
        } else {
            mTitleRightTv.setEnabled(true);
        }
    }

    /**
     * The list is emptied only when the repository reports success. Results are observed on the
     * main thread because the adapter and button are updated.
     */
    public void clearHistory() {
        HistoryRepository.getInstance(u()).clearAll()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(Da())
                .subscribe(result -> {
                    Logger.e("addHistorty result " + result);
                    if (result) {
                        adapter.a((List)null);
                        updateClearButtonState();
                    }
        });
    }

    /**
     * Replaces the adapter data with every stored entry on the main thread, then refreshes the
     * clear button.
     */
    public void loadHistory() {
        HistoryRepository.getInstance(u()).getAll()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(Da())
                .subscribe(result -> {
                    adapter.a(result);
                    updateClearButtonState();
                });
    }

    @Override
    public void b(Bundle paramBundle) {
        super.b(paramBundle);
        // The dialog must exist before any click on title_right_tv, because click() calls it
        // without a null check.
        clearHistoryDialog = new ClearHistoryDialog(u(), this);
        initViews();
        loadHistory();
    }

    @OnClick({2131297048, 2131297055})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                u().finish();
                break;
            case R.id.title_right_tv:
                // Prevents stacking the dialog on repeated taps.
                if (!clearHistoryDialog.isShowing()) {
                    clearHistoryDialog.show();
                }
                break;
        }
    }

    @Override
    public void onClearConfirmed() {
        clearHistory();
    }

    /**
     * The list mixes date header rows with entry rows, and a header is removed once no entry
     * remains under it. position must be at least 1, since the row above it is read. Example:
     * deleting A at 1 from [H1, A, H2, B, C] leaves [H2, B, C], while deleting C at 4 removes only
     * C.
     */
    public void deleteHistory(int position) {
        if (isDeleting) {
            return;
        }

        Logger.e(" deleteHistory position " + position);
        MediaHistory mediaHistory = (MediaHistory) adapter.f().get(position);
        History history = mediaHistory.t;
        FragmentActivity ctx = u();
        if (ctx == null || history == null)
            return;

        isDeleting = true;
        HistoryRepository hisReposiory = HistoryRepository.getInstance(ctx);
        hisReposiory.deleteById(history.id)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(Da())
                .subscribe(result -> {
                    Logger.e("deleteHistory result " + result);

                    if (result) {
                        boolean cutCurDate = false;
                        // The list holds only [header, entry], so both rows go and the list ends
                        // up empty.
                        if (position == 1 && adapter.b() == 2) {
                            adapter.i(position);//delete history
                            adapter.i(position - 1);//delete date
                        } else if ((position + 1) < adapter.b()) {
                            MediaHistory nextM = (MediaHistory)adapter.f().get(position + 1);
                            cutCurDate = nextM.isHeader;
                            MediaHistory curDate = (MediaHistory)adapter.f().get(position - 1);
                            adapter.i(position);
                            if (curDate.isHeader && cutCurDate) {
                                adapter.i(position - 1);
                            }
                        } else {
                            MediaHistory curDate = (MediaHistory)adapter.f().get(position - 1);
                            adapter.i(position);
                            if (curDate.isHeader) {
                                adapter.i(position - 1);
                            }
                        }
                        isDeleting = false;
                        updateClearButtonState();
                    }
                });
    }

    /**
     * Dismisses a clear dialog that is still showing and drops the reference before the superclass
     * call.
     */
    @Override
    public void ia() {
        if (clearHistoryDialog != null) {
            if (clearHistoryDialog.isShowing())
                clearHistoryDialog.dismiss();
            clearHistoryDialog=null;
        }
        super.ia();
    }

    @Override
    public void ka() {
        super.ka();
    }

    @Override
    public void la() {
        super.la();
    }

    @Override
    protected int getLayoutResId() {
        return 2131492973;
    }

    @Override
    public void b(f_2 baseQuickAdapter, View view, int position) {
        Logger.e("onItemChildClick position " + position);
        // Only del_btn triggers a delete. Other child clicks are just logged.
        if (view.getId()== R.id.del_btn)
            deleteHistory(position);
    }

    @Override
    public void a(f_2 baseQuickAdapter, View view, int position) {
        // Header rows ignore taps. For an entry, its URL goes back as the result data with code
        // 100, and the activity closes.
        MediaHistory mediaHistory = (MediaHistory)adapter.f().get(position);
        if (mediaHistory.isHeader)
            return;

        History history = mediaHistory.t;
        Intent intent = new Intent();
        intent.setData(Uri.parse(history.url));
        u().setResult(100, intent);
        u().finish();
    }
}
