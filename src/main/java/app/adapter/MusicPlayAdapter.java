/*
 * Binds play-queue rows with a padded index, the track name followed by a smaller gray artist
 * suffix, and a progress bar on the track that is playing now. The playing track is held in a
 * field and compared by URL during each bind. setCurrentPlay and clearCurrentPlay change only that
 * field, so callers must notify the adapter before visible rows show the change.
 */
package app.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.MusicPlay;
import com.mirizo.downloader.utils.FileNameUtils;

import java.util.List;

public class MusicPlayAdapter extends BaseQuickAdapter<MusicPlay, BaseViewHolder> {

    /**
     * 当前播放的项
     */
    private MusicPlay currentPlay;

    public MusicPlayAdapter(List<MusicPlay> datas) {
        super(R.layout.item_music_play, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, MusicPlay item) {
        bindMusicPlay(holder, item);
    }

    protected void bindMusicPlay(BaseViewHolder holder, MusicPlay musicPlay) {
        ProgressBar progressBar = holder.getView(R.id.progressbar);
        TextView textView = holder.getView(R.id.music_name);
        // Can be -1 when the holder has no adapter position, which is the case the last line of
        // this method handles.
        int position = holder.getAdapterPosition();
        String fileName = FileNameUtils.removeFileExtension(musicPlay.name);
        String actorName = musicPlay.actorName;
        // Example: name "song.mp3" with actor "A" gives "song-A". An empty actor gives "song-"
        // followed by the localized unknown-artist text.
        String name = fileName + (TextUtils.isEmpty(actorName) ? "-" + mContext.getString(R.string.unknown_artist) : "-" + actorName);

        // Positions 0 to 8 get a leading zero, so position 0 shows "01". From position 9 on the
        // number is shown as is, so position 9 shows "10".
        if (position > 9) {
            holder.setText(R.id.textView, "" + (position + 1));
        } else if (position == 9) {
            holder.setText(R.id.textView, "" + (position + 1));
        } else {
            holder.setText(R.id.textView, "0" + (position + 1));
        }
        holder.setTextColor(R.id.textView, ContextCompat.getColor(mContext, R.color.music_index_text));
        holder.setTextColor(R.id.music_name, ContextCompat.getColor(mContext, R.color.download_tab_text));
        // The spans run from the end of the file name to the end of the full text, so only the
        // "-artist" suffix is recolored and drawn at 12dp. An empty file name shows no text at
        // all.
        if (!TextUtils.isEmpty(fileName)) {
            Spannable spannable = new SpannableString(name);
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#aaaaaa")), fileName.length(), name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new AbsoluteSizeSpan(12, true), fileName.length(), name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.music_name, spannable);
        } else {
            holder.setText(R.id.music_name, "");
        }
        holder.addOnClickListener(R.id.id_music_play_delete_button);
        // While a current play is set, its url must be non-null because equals is called on it.
        // The playing row shows the progress bar in place of the index, and its name view takes
        // focus.
        if (currentPlay != null && currentPlay.url.equals(musicPlay.url)) {
            progressBar.setVisibility(View.VISIBLE);
            textView.setFocusable(true);
            textView.setFocusableInTouchMode(true);
            textView.requestFocus();
            holder.setVisible(R.id.textView, false);
            holder.setTextColor(R.id.textView, ContextCompat.getColor(mContext, R.color.download_tab_indicator));
            return;
        } else if (position >= 0) {
            progressBar.setVisibility(View.GONE);
            textView.setFocusable(false);
            holder.setVisible(R.id.textView, true);
            holder.setTextColor(R.id.textView, ContextCompat.getColor(mContext, R.color.music_index_text));
            return;
        }
        // Reached only by a row that is not playing and has position -1. It resets the index color
        // but leaves visibility and the progress bar as the recycled holder had them.
        holder.setTextColor(R.id.textView, ContextCompat.getColor(mContext, R.color.music_index_text));
    }

    public void setCurrentPlay(MusicPlay currentPlay) {
        this.currentPlay = currentPlay;
    }

    public void clearCurrentPlay() {
        this.currentPlay = null;
    }

}
