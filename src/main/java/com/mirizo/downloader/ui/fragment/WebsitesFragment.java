package com.mirizo.downloader.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.a.a.f_2;
import com.mirizo.downloader.R;
import com.mirizo.downloader.common.adapter.WebsiteAdapter;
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
public class WebsitesFragment extends BaseFragment implements f_2.b_2 {


    @BindView(R.id.title_bar_title)
    TextView mTitleBarTitle;
    @BindView(R.id.title_right_tv)
    TextView mTitleRightTv;
    @BindView(R.id.rv_websites)
    RecyclerView mWebsitesRv;
    @BindView(R.id.bar_list)
    AZSideBarView mBarList;

    private WebsiteAdapter adapter;

    Map<String, Integer> siteIndexes = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.f_websites;
    }

    private void initViews() {
        mTitleBarTitle.setText(u().getResources().getString(R.string.websites));
        mTitleRightTv.setVisibility(View.INVISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(u());
        layoutManager.m(LinearLayoutManager.VERTICAL);
        mWebsitesRv.setLayoutManager(layoutManager);
        adapter = new WebsiteAdapter(new ArrayList<>());
        adapter.a(this);
        mWebsitesRv.setAdapter(adapter);
        mBarList.setOnLetterChangeListener(new AZSideBarView.OnLetterChangeListener() {
            @Override
            public void onChange(String letter) {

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
        Observable.create(new WebsiteListSource(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Consumer<List<WebSiteItem>>() {
                    @Override
                    public void accept(List<WebSiteItem> webSiteInfos) throws Exception {

                        if (adapter != null) {
                            adapter.a(webSiteInfos);
                        }
                    }
                });
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        initViews();
        loadWebsites();
    }

    @OnClick(R.id.back_imageview)
    public void click(View view) {
        switch (view.getId()) {
            case R.id.back_imageview:
                u().finish();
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
            bufferedReader = new BufferedReader(new InputStreamReader(N().getAssets()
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
    public void ia() {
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

    /**
     * Header rows carry no site and are ignored. Other rows finish with result code 101, the site
     * name as the "website" extra and its URL as data.
     */
    @Override
    public void a(f_2 adapter, View view, int position) {
        final WebSiteItem item = (WebSiteItem) this.adapter.f().get(position);
        if (item.isHeader) {
            return;
        }
        WebSite site = (WebSite) item.t;
        Intent intent = new Intent();
        intent.putExtra("website", site.name);
        intent.setData(Uri.parse(site.url));
        u().setResult(101, intent);
        u().finish();
    }

}
