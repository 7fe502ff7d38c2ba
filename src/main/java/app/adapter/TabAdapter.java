package app.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.TabItem;

import java.util.List;

public class TabAdapter extends BaseQuickAdapter {
    private String currentTag;

    public TabAdapter(List data, String currentTag) {
        super(R.layout.tab_item, data);
        this.currentTag = currentTag;
    }

    protected void convertTab(BaseViewHolder helper, TabItem item) {
        String tag = item.tag;

        if ("www.cymerel.com".equals(item.url)) {
            helper.Y(R.id.url_action_text_view, item.title);
            helper.Q(R.id.url_action_text_view).setVisibility(View.VISIBLE);
            helper.Q(R.id.title_text_view).setVisibility(View.GONE);
            helper.Q(R.id.cancel_button).setVisibility(View.GONE);
            helper.Q(R.id.url_text_view).setVisibility(View.GONE);
        } else {
            helper.Q(R.id.url_action_text_view).setVisibility(View.GONE);
            helper.Q(R.id.title_text_view).setVisibility(View.VISIBLE);
            helper.Q(R.id.cancel_button).setVisibility(View.VISIBLE);
            helper.Q(R.id.url_text_view).setVisibility(View.VISIBLE);
            helper.Y(R.id.url_text_view, item.url);
            helper.Y(R.id.title_text_view, item.title);
        }

        if(tag.equals(currentTag)){
            helper.T(R.id.web_page_indicator_view, R.drawable.web_page_pointing_up_arriw);
        }else {
            helper.T(R.id.web_page_indicator_view, R.drawable.web_page_pointing_down_arriw);
        }
        helper.O(R.id.cancel_button);
    }

    public void setCurrentTag(String tag) {
        this.currentTag = tag;
        i();
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertTab(helper, (TabItem) item);
    }
}
