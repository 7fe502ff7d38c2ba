/*
 * Binds home menu entries: each row gets its icon background drawable and name. The touch listener
 * shows a highlight view while the row is pressed.
 */
package app.adapter;

import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.HomeItem;

import java.util.List;

public class HomeItemAdapter extends BaseQuickAdapter {
    public HomeItemAdapter(List data) {
        super(R.layout.item_home, data);
    }

    protected void convertHomeItem(final BaseViewHolder helper, HomeItem homeType) {
        helper.setBackgroundRes(R.id.home_item_icon_image_view, homeType.drawableRes);
        // A new listener replaces the previous one on each bind. Press shows the highlight view,
        // and release or cancel hides it again.
        helper.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        helper.setVisible(R.id.home_item_icon_background_view, true);
                        break;
                    case MotionEvent.ACTION_UP:
                        helper.setVisible(R.id.home_item_icon_background_view, false);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        helper.setVisible(R.id.home_item_icon_background_view, false);
                        break;
                }
                // Returning false leaves the event unconsumed, so the row's normal click handling
                // still receives it.
                return false;
            }
        });

        helper.setText(R.id.home_item_name_text_view, homeType.name);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertHomeItem(helper, (HomeItem) item);
    }
}
