/*
 * Binds each share target's app name and icon drawable into an item_share_app row.
 */
package app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.ShareAppInfo;

import java.util.List;

public class ShareAppAdapter extends BaseQuickAdapter<ShareAppInfo, BaseViewHolder> {

    public ShareAppAdapter(List<ShareAppInfo> datas) {
        super(R.layout.item_share_app, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, ShareAppInfo item) {
        bindShareApp(holder, item);
    }

    protected void bindShareApp(BaseViewHolder holder, ShareAppInfo app) {
        holder.setText(R.id.item_grid_text1, app.appName);
        // Sets the drawable held by the item directly, without any image loading.
        holder.setImageDrawable(R.id.app_img, app.mIcon);
    }
}
