/*
 * Lists browser tabs. The start-page entry shows a single action label; other tabs show title, URL
 * and a cancel button. The tab whose tag equals currentTag gets the up-arrow indicator and the
 * rest get the down arrow. setCurrentTag changes the current tab and redraws every row.
 */
package app.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.TabItem;

import java.util.List;

public class TabAdapter extends BaseQuickAdapter {
    /**
     * Compared by equals with each tab's tag to choose the indicator arrow.
     */
    private String currentTag;

    public TabAdapter(List data, String currentTag) {
        super(R.layout.tab_item, data);
        this.currentTag = currentTag;
    }

    protected void convertTab(BaseViewHolder helper, TabItem item) {
        String tag = item.tag;

        // The start-page URL shows only the action text; title, URL and cancel views are hidden.
        if ("www.start-page.example".equals(item.url)) {
            helper.setText(R.id.url_action_text_view, item.title);
            helper.getView(R.id.url_action_text_view).setVisibility(View.VISIBLE);
            helper.getView(R.id.title_text_view).setVisibility(View.GONE);
            helper.getView(R.id.cancel_button).setVisibility(View.GONE);
            helper.getView(R.id.url_text_view).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.url_action_text_view).setVisibility(View.GONE);
            helper.getView(R.id.title_text_view).setVisibility(View.VISIBLE);
            helper.getView(R.id.cancel_button).setVisibility(View.VISIBLE);
            helper.getView(R.id.url_text_view).setVisibility(View.VISIBLE);
            helper.setText(R.id.url_text_view, item.url);
            helper.setText(R.id.title_text_view, item.title);
        }

        // Called on the item's tag, so a null tag would throw, while a null currentTag simply
        // matches nothing.
        if(tag.equals(currentTag)){
            helper.setBackgroundRes(R.id.web_page_indicator_view, R.drawable.web_page_pointing_up_arriw);
        }else {
            helper.setBackgroundRes(R.id.web_page_indicator_view, R.drawable.web_page_pointing_down_arriw);
        }
        helper.addOnClickListener(R.id.cancel_button);
    }

    public void setCurrentTag(String tag) {
        this.currentTag = tag;
        // Every row is redrawn, because the previous current tab also needs its arrow flipped.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertTab(helper, (TabItem) item);
    }
}
