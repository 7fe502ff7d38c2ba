/*
 * Lists sleep timer choices as a minute count with a localized unit and marks the chosen one by
 * showing its radio button.
 */
package app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.SleepTimer;

import java.util.List;

public class SleepTimerAdapter extends BaseQuickAdapter<SleepTimer, BaseViewHolder> {

    public SleepTimerAdapter(List<SleepTimer> datas) {
        super(R.layout.item_sleep_timer, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, SleepTimer item) {
        bindSleepTimer(holder, item);
    }

    protected void bindSleepTimer(BaseViewHolder holder, SleepTimer sleepTimer) {
        // Example: minutes 30 shows "30 " followed by the localized minutes string.
        holder.setText(R.id.pause_time_layout_text1, sleepTimer.minutes + " " + mContext.getString(R.string.minutes));
        // Visibility is reassigned on every bind, so a recycled row always follows its own item's
        // isChecked flag.
        holder.setVisible(R.id.radio_button, sleepTimer.isChecked);
    }
}
