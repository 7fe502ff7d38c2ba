/*
 * Base class for track lists. It binds a numbered row with title, artist and duration, and
 * replaces the number with a progress bar on the track whose video id matches the current one. The
 * current id starts from a stored preference and changes through setCurrentVideoId, which rebinds
 * all rows. Subclasses supply the data and the click handling through onTrackClicked.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirizo.downloader.R;
import com.mirizo.downloader.utils.PreferenceUtils;

import java.util.List;

public abstract class MusicTrackAdapter extends BaseQuickAdapter {

    /**
     * Read once when the adapter is created; the empty default matches no row unless a row's id is
     * empty.
     */
    protected String currentVideoId = PreferenceUtils.getString2("music.current.videoid", "");

    public MusicTrackAdapter(List data) {
        super(R.layout.item_music_track, data);
    }

    public void bindTrackItem(BaseViewHolder holder, String trackName, String trackActor, String duration, String videoId) {
        ProgressBar progressBar = holder.getView(R.id.progressBar1);
        TextView textView = holder.getView(R.id.item_music_track_num);
        ImageView imageView = holder.getView(R.id.item_music_track_folder);
        imageView.setVisibility(View.GONE);
        // videoId must be non-null, because equals is called on it.
        if (videoId.equals(currentVideoId)) {
            textView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }

        int position = holder.getAdapterPosition();
        // Positions below 9 get a leading zero: position 0 shows "01" and position 9 shows "10".
        if (position < 9) {
            holder.setText(R.id.item_music_track_num, "0" + (position + 1));
        } else {
            holder.setText(R.id.item_music_track_num, "" + (position + 1));
        }
        holder.setText(R.id.item_music_track_text1, trackName);
        // An empty or null actor falls back to the localized unknown-artist string before the " ·
        // " separator.
        if (TextUtils.isEmpty(trackActor)) {
            holder.setText(R.id.item_music_track_text2, mContext.getString(R.string.unknown_artist) + " · " + duration);
        } else {
            holder.setText(R.id.item_music_track_text2, trackActor + " · " + duration);
        }
    }

    public void setCurrentVideoId(String videoId) {
        this.currentVideoId = videoId;
        notifyDataSetChanged();
    }

    public abstract void onTrackClicked(String videoId);

}
