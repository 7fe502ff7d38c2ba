package app.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.utils.MediaFormatUtils;

import java.util.List;

/**
 * Items are plain Objects, so each subclass casts its own item type and passes the individual
 * fields to bindVideoCard.
 */
public abstract class VideoCardAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    private RequestOptions imageOptions;

    public VideoCardAdapter(List<Object> data) {
        super(2131493039, data);
        int placeholderWidth = MirizoDownloaderApp.getInstance().getApplicationContext().getResources()
                .getDimensionPixelSize(2131165372);
        int placeholderHeight = MirizoDownloaderApp.getInstance().getApplicationContext().getResources()
                .getDimensionPixelSize(2131165480);
        // Built once and reused for every cover load, so each bind does not build its own options.
        imageOptions = new RequestOptions()
                .placeholder(2131623970)
                .error(2131623970)
                .fallback(2131623970)
                .override(placeholderWidth, placeholderHeight);
    }

    // 参数由子类传入具体字段
    protected void bindVideoCard(BaseViewHolder holder, int duration, String title, String coverUrl, String authorName) {
        // This view is always hidden on these cards.
        ImageView hideLabel = holder.getView(2131296639);
        hideLabel.setVisibility(View.GONE);
        holder.setText(2131296641, title);
        // The subtitle is the author, " · ", then the formatted duration. A null author is printed
        // as "null" by string concatenation.
        holder.setText(2131296725, authorName + " · " + MediaFormatUtils.formatDuration(duration));
        ImageView coverImage = holder.getView(2131296638);
        Glide.with(mContext).load(coverUrl).apply(imageOptions).into(coverImage);
    }

}
