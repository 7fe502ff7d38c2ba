/*
 * Shows playlist tracks through MusicTrackAdapter's shared track layout. Each row binds the title
 * without extension, the artist, the formatted duration and the id. An indicator appears when the
 * track's file exists locally. onTrackClicked removes the row whose webpage URL matches;
 * indexOfWebpage supplies that position.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.mirizo.downloader.R;
import com.mirizo.downloader.utils.FileNameUtils;
import com.mirizo.downloader.utils.MediaFormatUtils;
import com.yausername.youtubedl_android.mapper.PlayList;

import java.io.File;
import java.util.List;

public class PlayListAdapter extends MusicTrackAdapter {
    public PlayListAdapter(List data) {
        super(data);
    }

    @Override
    public void onTrackClicked(String url) {
        // Clicking a track removes its row rather than opening it; an unknown URL changes nothing.
        int index = indexOfWebpage(url);
        if (index > -1) {
            remove(index);
        }
    }

    protected void convertPlayList(BaseViewHolder helper, PlayList item) {
        String durationStr = item.duration;
        long duration = 0;
        // An empty duration parses as "0", and text that does not parse leaves duration at 0.
        // "245" becomes 245 and is then cast to int for formatting.
        try {
            duration = Long.parseLong(TextUtils.isEmpty(durationStr) ? "0" : durationStr);
        } catch (NumberFormatException ignored) {
        }
        super.bindTrackItem(helper, FileNameUtils.removeFileExtension(item.title), item.artist, MediaFormatUtils.formatDuration((int) duration), item.id);

        ImageView availableIndicator = helper.getView(R.id.indicator_available_image_view);

        String filePath = item.path;
        // The indicator is visible only when the path is non-empty and that file exists on disk.
        File file = TextUtils.isEmpty(filePath) ? null : new File(filePath);

        if(null != file && file.exists()) {
            availableIndicator.setVisibility(View.VISIBLE);
        } else {
            availableIndicator.setVisibility(View.GONE);
        }

        // 更多按钮
        helper.addOnClickListener(R.id.ic_more_button);
    }

    public int indexOfWebpage(String webpageUrl) {
        List data = getData();
        if (null != data) {
            for (int i = 0; i < data.size(); i++) {
                PlayList item = (PlayList) data.get(i);
                // Returns the first row whose webpage_url matches, or -1 when nothing matches or
                // there is no data.
                if (item.webpage_url.equals(webpageUrl)) {
                    return i;
                }
            }
        }

        return -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertPlayList(helper, (PlayList) item);
    }
}
