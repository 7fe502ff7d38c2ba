/*
 * Shows saved websites in a sectioned list. Header rows show a section label, and other rows show
 * the name and URL of the WebSite wrapped in each WebSiteItem.
 */
package app.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.WebSite;
import com.mirizo.downloader.domain.WebSiteItem;

import java.util.List;

import log.Logger;

/**
 * Sectioned list with two layout ids. Headers bind through convertHead and ordinary rows through convert,
 * and both cast every item to WebSiteItem.
 */
public class WebSiteAdapter extends BaseSectionQuickAdapter {

    public WebSiteAdapter(List<WebSiteItem> data) {
        super(R.layout.item_website, R.layout.item_website_header, data);
    }

    @Override
    protected void convertHead(BaseViewHolder holder, SectionEntity item) {
        bindHeader(holder, (WebSiteItem) item);
    }

    protected void bindWebSite(BaseViewHolder holder, WebSiteItem webSiteItem) {
        // The wrapped value must be a WebSite, or this cast throws ClassCastException.
        WebSite webSite = (WebSite) webSiteItem.t;
        holder.setText(R.id.header_text1, webSite.name);
        holder.setText(R.id.record_url, webSite.url);
    }

    protected void bindHeader(BaseViewHolder holder, WebSiteItem webSiteItem) {
        // Logs the header text at error level each time a header binds.
        Logger.e("HistoricRecordsAdapter time" + webSiteItem.header);
        holder.setText(R.id.time_text, webSiteItem.header);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindWebSite(holder, (WebSiteItem) item);
    }

}
