/*
 * Groups web history into sections. Header rows carry a date string, shown as today, yesterday, or
 * month name, day, year. Other rows show a record's title and URL and expose cover and delete
 * click targets. Both kinds of row arrive as MediaHistory; a history row keeps its History record
 * in the t field.
 */
package app.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.History;
import com.mirizo.downloader.domain.MediaHistory;
import com.mirizo.downloader.utils.MediaFormatUtils;

import java.text.ParseException;
import java.util.List;
import java.util.Locale;

import com.chad.library.adapter.base.entity.SectionEntity;
import log.Logger;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;

/**
 * Uses two layouts, period headers and web history rows. convertHead binds the headers and
 * convert binds the history rows.
 */
public class HistoryAdapter extends BaseSectionQuickAdapter {
    /**
     * Kept for resource lookups in bindDateText.
     */
    private Context context;

    public HistoryAdapter(Context context, List data) {
        super(R.layout.item_history_web_item, R.layout.item_history_period_header, data);

        this.context = context;
    }

    private void bindDateText(String header, BaseViewHolder helper) {
        // Expects three dash-separated parts with the month number in the middle. The output is
        // the month name, then the third part, then the first. Month 3 picks months[2], so a month
        // outside 1–12 or a missing part throws.
        String[] months = context.getResources().getStringArray(R.array.month_array);
        String[] dateInfo = header.split("-");
        helper.setText(R.id.tv_period_name, months[Integer.parseInt(dateInfo[1]) - 1] + ", " + dateInfo[2] + ", " + dateInfo[0]);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionEntity item) {
        convertHeader(helper, (MediaHistory) item);
    }

    protected void convertHistory(BaseViewHolder helper, MediaHistory historicRecordData) {
        History data = (History) historicRecordData.t;
        helper.setText(R.id.item_history_title, data.title);
        helper.setText(R.id.item_history_url, data.url);
        helper.addOnClickListener(R.id.page_cover_image_view);
        helper.addOnClickListener(R.id.del_btn);
    }

    protected void convertHeader(BaseViewHolder helper, MediaHistory historicRecordData) {
        Logger.e("HistoricRecordsAdapter time" + historicRecordData.header);
        String header = historicRecordData.header;
        // A ParseException from the date checks is only printed. The label then keeps whatever the
        // recycled holder last showed.
        try {
        // 判断是否是今天或昨天
            if (MediaFormatUtils.isToday(Locale.getDefault(), header)) {
                helper.setText(R.id.tv_period_name, R.string.today);
            } else if (MediaFormatUtils.isYesterday(Locale.getDefault(), header)) {
                helper.setText(R.id.tv_period_name, R.string.yesterday);
            } else {
                bindDateText(header, helper);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Header rows go through convertHead instead, so each item here is a history row.
        convertHistory(helper, (MediaHistory) item);
    }
}
