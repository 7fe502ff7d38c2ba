package com.mirizo.downloader.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.WebSiteAdapter;
import base.BaseFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.WebSite;
import com.mirizo.downloader.domain.WebSiteItem;
import com.mirizo.downloader.ui.view.AZSideBarView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists sites in one vertical list with an A–Z side bar. A tap returns the chosen site to the
 * calling activity.
 */
public class WebsitesFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {


    @BindView(R.id.tv_title_bar_title)
    TextView mTitleBarTitle;
    @BindView(R.id.tv_title_bar_right_text)
    TextView mTitleRightTv;
    @BindView(R.id.rv_websites)
    RecyclerView mWebsitesRv;
    @BindView(R.id.sb_side_bar)
    AZSideBarView mBarList;

    private WebSiteAdapter adapter;

    Map<String, Integer> siteIndexes = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.f_websites;
    }

    private void initViews() {
        mTitleBarTitle.setText(getActivity().getResources().getString(R.string.websites));
        mTitleRightTv.setVisibility(View.INVISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mWebsitesRv.setLayoutManager(layoutManager);
        adapter = new WebSiteAdapter(new ArrayList<>());
        adapter.setOnItemClickListener(this);
        mWebsitesRv.setAdapter(adapter);
        mBarList.setOnLetterChangeListener(new AZSideBarView.OnLetterChangeListener() {
            @Override
            public void onLetterChanged(String letter) {

                // A letter with no entry in siteIndexes scrolls to position 0. A stored -1 leaves
                // the list where it is.
                int position = 0;
                if (siteIndexes.containsKey(letter)){
                    position = siteIndexes.get(letter);
                }
                if (position != -1){
                    LinearLayoutManager layManager = (LinearLayoutManager) mWebsitesRv.getLayoutManager();
                    // Targets below the visible window jump directly. Nearer targets animate with
                    // a smooth scroll.
                    if (position > layManager.findLastVisibleItemPosition()){
                        mWebsitesRv.scrollToPosition(position);
                    }else {
                        mWebsitesRv.smoothScrollToPosition(position);
                    }
                }
            }
        });

    }

    /**
     * Built on the io thread and delivered on the main thread. The adapter check covers delivery
     * before initViews has created it.
     */
    public void loadWebsites() {
        WebsiteListSource source = new WebsiteListSource(this);
        Observable.create(source)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Consumer<List<WebSiteItem>>() {
                    @Override
                    public void accept(List<WebSiteItem> webSiteInfos) throws Exception {
                        siteIndexes = source.siteIndexes;
                        if (adapter != null) {
                            adapter.setNewData(webSiteInfos);
                        }
                    }
                }, throwable -> throwable.printStackTrace());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        loadWebsites();
    }

    @OnClick(R.id.tv_left_title_group)
    public void click(View view) {
        switch (view.getId()) {
            case R.id.tv_left_title_group:
                getActivity().finish();
                break;
        }
    }


    /**
     * Line breaks are dropped when lines are joined. On any read error, whatever was read so far
     * is returned, possibly "".
     */
    public String readAssetText(String filePath) {

        StringBuilder stringBuilder = new StringBuilder();

        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(getResources().getAssets()
                    .open(filePath), "UTF-8"), 8 * 1024);
            String line;
            // 分行读取
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public void onDestroyView() {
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

    /**
     * Header rows carry no site and are ignored. Other rows finish with result code 101, the site
     * name as the "website" extra and its URL as data.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        final WebSiteItem item = (WebSiteItem) this.adapter.getData().get(position);
        if (item.isHeader) {
            return;
        }
        WebSite site = (WebSite) item.t;
        Intent intent = new Intent();
        intent.putExtra("website", site.name);
        intent.setData(Uri.parse(site.url));
        getActivity().setResult(101, intent);
        getActivity().finish();
    }

}
