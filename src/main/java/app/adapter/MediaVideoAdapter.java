/*
 * Shows MediaVideo items as video cards by passing each one's duration, name, thumbnail and actor
 * to the shared binding in VideoCardAdapter.
 */
package app.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.mirizo.downloader.domain.MediaVideo;

import java.util.List;

public class MediaVideoAdapter extends VideoCardAdapter {

    public MediaVideoAdapter(List<Object> datas) {
        super(datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // Every list item must be a MediaVideo, or this cast throws ClassCastException.
        bindMediaVideo(holder, (MediaVideo) item);
    }

    protected void bindMediaVideo(BaseViewHolder holder, MediaVideo video) {
        String author = video.actor;
        super.bindVideoCard(holder, video.duration, video.name, video.thumbnail, author);
    }
}
