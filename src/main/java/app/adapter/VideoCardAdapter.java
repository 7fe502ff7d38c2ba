/*
 * Binds video lists whose items are plain Objects. Subclasses cast each item and pass its
 * duration, title, cover URL and author to bindVideoCard. The Glide options are built once in the
 * constructor. They give every cover the same decode size and a default image for loading, errors
 * and null URLs.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.R;
import com.mirizo.downloader.utils.MediaFormatUtils;

import java.util.List;

public abstract class VideoCardAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    private RequestOptions imageOptions;

    public VideoCardAdapter(List<Object> data) {
        super(R.layout.item_video_card, data);
        int placeholderWidth = MirizoDownloaderApp.getInstance().getApplicationContext().getResources()
                .getDimensionPixelSize(R.dimen.video_cover_width);
        int placeholderHeight = MirizoDownloaderApp.getInstance().getApplicationContext().getResources()
                .getDimensionPixelSize(R.dimen.video_cover_height);
        imageOptions = new RequestOptions()
                .placeholder(R.mipmap.bg_video_default)
                .error(R.mipmap.bg_video_default)
                .fallback(R.mipmap.bg_video_default)
                .override(placeholderWidth, placeholderHeight);
    }

    // 参数由子类传入具体字段
    protected void bindVideoCard(BaseViewHolder holder, int duration, String title, String coverUrl, String authorName) {
        ImageView hideLabel = holder.getView(R.id.id_down_load_item_left_iv_bg);
        // The layout's id_down_load_item_left_iv_bg view is hidden on every card.
        hideLabel.setVisibility(View.GONE);
        holder.setText(R.id.id_down_load_item_name, title);
        // Joins the author and the formatted duration with a middle dot. The duration is an int
        // and is passed as is.
        holder.setText(R.id.id_downloadmovie_item_size, authorName + " · " + MediaFormatUtils.formatDuration(duration));
        ImageView coverImage = holder.getView(R.id.id_down_load_item_left_iv);
        Glide.with(mContext).load(coverUrl).apply(imageOptions).into(coverImage);
    }

}
