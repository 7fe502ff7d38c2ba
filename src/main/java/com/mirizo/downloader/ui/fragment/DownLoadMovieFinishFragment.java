/*
 * Shows completed movie downloads in a list and keeps that list in step with the Aria download
 * scheduler. onCreate registers the fragment with Aria and builds the sort dialog.
 * onActivityCreated builds the adapter and header, then fills the rows through loadCompletedTasks
 * for media type "movie". Scheduler events reach removeCancelledTask and onMovieTaskComplete
 * through the listener proxy, and only movie tasks change the list. The sort order is kept under
 * the preference key "movie.order", and each change is saved before the list is reloaded.
 */
package com.mirizo.downloader.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirizo.downloader.R;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;
import com.mirizo.downloader.ui.dialog.OrderByDialog;
import com.mirizo.downloader.ui.view.DividerItemDecoration;
import com.mirizo.downloader.utils.FileNameUtils;
import com.mirizo.downloader.utils.PreferenceUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import app.adapter.LocalVideoAdapter;
import log.Logger;

public class DownLoadMovieFinishFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener
        , OrderByDialog.OnOrderListener {

    /**
     * Scheduler callbacks are registered in onCreate, so they can arrive before onActivityCreated
     * creates this adapter; removeCancelledTask checks it for null for that reason.
     */
    private LocalVideoAdapter adapter;
    RecyclerView recyclerView;
    private OrderByDialog orderDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download_movie;
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerViewMovie);

    }
    private void setupViews() {
        initHeader();
        iconButton.setVisibility(View.GONE);
        firstActionButton.setOnClickListener(this);
        secondActionButton.setOnClickListener(this);

        firstActionButton.setVisibility(View.VISIBLE);
        thirdActionButton.setVisibility(View.GONE);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The adapter starts with no data. Rows arrive later through loadCompletedTasks.
        adapter = new LocalVideoAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(createTipView(R.string.empty_downloads_movie));
        // headerView comes from the base class and is placed at index 0, above every row.
        adapter.addHeaderView(headerView,0);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        // Both sizes are read in pixels from dimension resources and are passed with the divider
        // colour to DividerItemDecoration.
        int spacing = getResources().getDimensionPixelSize(R.dimen.divider_vertical_height_default);
        int leftSpacing = getResources().getDimensionPixelSize(R.dimen.content_thumb_width);
        int color=ContextCompat.getColor(getActivity(),R.color.app_divider);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),1,
                spacing,color,leftSpacing));
    }
    /**
     * Reads the saved order on an IO thread, falling back to 0 when none is stored, then marks it
     * in orderDialog on the main thread; bindLifecycle ties the subscription to the fragment's
     * lifecycle.
     */
    private void loadOrderSetting() {
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            int order= PreferenceUtils.getInt("movie.order", 0);
            emitter.onNext(order);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Integer>bindLifecycle())
                .subscribe(order->orderDialog.selectOrder(order));

    }





    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupViews must run first, because loadCompletedTasks receives the adapter field, which is
        // still null until setupViews creates it.
        setupViews();
        loadCompletedTasks(this,adapter,"movie");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onDestroy undoes this registration; while it lasts, the scheduler's cancel and complete
        // events reach this fragment through its listener proxy.
        Aria.download(this).register();
        orderDialog=new OrderByDialog(getActivity(),this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Aria.download(this).unRegister();
    }

    @Override
    public void updateCount(int count) {
        setCountText(R.string.text_movies,count);
    }

    /**
     * Saves order 1 under "movie.order" and reloads the list once the save emits. onNegative does
     * the same with 0, which is also the value read when nothing is stored.
     */
    @Override
    public void onPositive() {
        saveParamsObservable("movie.order",1).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Boolean>bindLifecycle()).subscribe(result->loadCompletedTasks(DownLoadMovieFinishFragment.this,adapter,"movie"));

    }

    @Override
    public void onNegative() {
        saveParamsObservable("movie.order",0).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Boolean>bindLifecycle()).subscribe(result->loadCompletedTasks(DownLoadMovieFinishFragment.this,adapter,"movie"));
    }

    /**
     * The delete item of the row menu asks first; onClean deletes once confirmed.
     */
    @Override
    public void onDeleteSelected() {
        showCleanDialog(adapter);
    }

    @Override
    public void onClean() {
        // Deletes every url the adapter reports as selected, through the base class's deleteTasks.
        deleteTasks(this,adapter.getSelectedUrls(),adapter);
    }

    @Override
    public void onClick(View v) {
        // The order-by button only loads the saved order into the dialog. The select button opens
        // ListSelectFragment inside FragmentManagerActivity with type 2.
        if (v.getId()==R.id.id_play_mode_order_by){
            loadOrderSetting();
        }else if (v.getId()==R.id.id_play_mode_select){
            Intent intent=new Intent(getActivity(),FragmentManagerActivity.class);
            intent.putExtra("ext.fragment.name", ListSelectFragment.class.getName());
            intent.putExtra("ext.type",2);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        // The parameter of the same name hides the adapter field, so the field is reached through
        // the qualified this.
        DownloadEntity entity = DownLoadMovieFinishFragment.this.adapter.getData().get(i);
        Logger.e("videoPath"+entity.getVideoPath());
        // The title is the file name without its extension, and the media length is cast to int.
        openVideoFile(entity.getVideoPath(),FileNameUtils.removeFileExtension(entity.getFileName()),entity.getStr(),(int) entity.getMediaLength());

    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int i) {
        final List<DownloadEntity> entities = DownLoadMovieFinishFragment.this.adapter.getData();

        Intent intent=new Intent(getActivity(), FragmentManagerActivity.class);
        intent.putExtra("ext.fragment.name", ListSelectFragment.class.getName());
        intent.putExtra("ext.type",2);
        // Hands the pressed position and its url to the selection screen; returning true consumes
        // the long press.
        intent.putExtra("ext.select.position", i);
        intent.putExtra("ext.select.url", entities.get(i).getUrl());
        getActivity().startActivity(intent);
        return true;
    }


    /**
     * Cancelled tasks of other media types are ignored. The row is removed and the count text is
     * refreshed from the remaining data; nothing happens while the adapter does not exist yet.
     */
    public void removeCancelledTask(DownloadTask task){
        if("movie".equals(task.getDownloadEntity().getMediaType()))
            if (adapter != null) {
                adapter.removeDownloadTask(task);
                if(adapter.getData()!=null)
                updateCount(adapter.getData().size());
            }

    }

    /**
     * A finished movie reloads the whole list through loadCompletedTasks rather than inserting a
     * single row.
     */
    public void onMovieTaskComplete(DownloadTask task) {
        if("movie".equals(task.getDownloadEntity().getMediaType())){
            loadCompletedTasks(this,adapter,"movie");
        }
    }
}
