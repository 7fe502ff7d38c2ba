/*
 * Binds playlist cards with a cover, a name and a track count. The count comes from the count
 * field, falling back to tracks when count is not positive, and that one value chooses the card
 * layout and fills both count labels. Playlists of type "liked" use a fixed icon instead of a
 * loaded image. Other playlists load their thumbnail through Glide only when they have tracks. One
 * Glide option set, sized from dimension resources, is built in the constructor and reused for
 * every row.
 */
package app.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.MusicPlayList;
import com.mirizo.downloader.utils.FileNameUtils;

import java.util.List;

public class MusicPlayListAdapter extends BaseQuickAdapter<MusicPlayList, BaseViewHolder> {

    private RequestOptions imageOptions;

    private boolean showIndicator = true;

    public MusicPlayListAdapter(List<MusicPlayList> datas) {
        super(R.layout.item_music_playlist, datas);
        // Sizes are read from the application context, so they are ready before any row binds. The
        // override makes Glide decode thumbnails at this size. The default playlist image covers
        // loading, failure and null URLs.
        int placeholderWidth = MirizoDownloaderApp.getInstance().getApplicationContext().getResources()
                .getDimensionPixelSize(R.dimen.playlist_thumbnail_width);
        int placeholderHeight = MirizoDownloaderApp.getInstance().getApplicationContext().getResources()
                .getDimensionPixelSize(R.dimen.playlist_thumbnail_height);
        imageOptions = new RequestOptions()
                .placeholder(R.mipmap.bg_playlist_default)
                .error(R.mipmap.bg_playlist_default)
                .fallback(R.mipmap.bg_playlist_default)
                .override(placeholderWidth, placeholderHeight);
    }

    @Override
    protected void convert(BaseViewHolder holder, MusicPlayList item) {
        bindPlayList(holder, item);
    }

    protected void bindPlayList(BaseViewHolder holder, MusicPlayList musicPlayList) {
        RelativeLayout cardlayout = (RelativeLayout) holder.getView(R.id.music_item_cardview);
        ImageView imageView = (ImageView) holder.getView(R.id.localmusic_imageView);
        ImageView imageView2 = (ImageView) holder.getView(R.id.localmusic_imageView2);
        TextView textView = (TextView) holder.getView(R.id.music_list_num);
        // Example: count 0 and tracks 12 gives 12, and count 5 gives 5 whatever tracks holds. When
        // both are zero or negative, the card takes the empty branch below.
        int tracks = musicPlayList.count;

        if (tracks <= 0) {
            tracks = musicPlayList.tracks;
        }

        if (tracks > 0) {
            // Liked playlists hide both image views, show the fixed icon and clear the card
            // background.
            if ("liked".equals(musicPlayList.type)) {
                cardlayout.setBackgroundResource(0);
                holder.setVisible(R.id.music_img, true);
                holder.setVisible(R.id.localmusic_imageView, false);
                imageView2.setVisibility(View.INVISIBLE);
            } else {
                cardlayout.setBackgroundResource(R.color.playlist_card_bg);
                holder.setVisible(R.id.music_img, false);
                imageView.setVisibility(View.GONE);
                imageView2.setVisibility(View.VISIBLE);
                String url = musicPlayList.thumbnail;
                // A null thumbnail URL shows the fallback image from imageOptions.
                Glide.with(mContext).load(url).apply(imageOptions).into(imageView2);
            }
            textView.setText(String.format(mContext.getString(R.string.playlist_track_count), String.valueOf(tracks)));
        } else {
            // The empty branch repeats the liked layout unchanged. For other playlists it hides
            // the second image view, shows the first and applies the empty-card background.
            if ("liked".equals(musicPlayList.type)) {
                cardlayout.setBackgroundResource(0);
                holder.setVisible(R.id.music_img, true);
                holder.setVisible(R.id.localmusic_imageView, false);
                imageView2.setVisibility(View.INVISIBLE);
            } else {
                imageView2.setVisibility(View.GONE);
                holder.setVisible(R.id.music_img, false);
                cardlayout.setBackgroundResource(R.color.playlist_card_bg_empty);
                imageView.setVisibility(View.VISIBLE);
                holder.setVisible(R.id.localmusic_imageView, true);
            }
            int status = musicPlayList.state;
            // States 2 and 3 show the playlist_syncing string in place of the count. Any other
            // state shows the count, which in this branch is zero or negative.
            if (status == 2 || status == 3) {
                textView.setText(R.string.playlist_syncing);
            }else{
                textView.setText(String.format(mContext.getString(R.string.playlist_track_count), String.valueOf(tracks)));
            }
        }
        // 去掉checkbox不显示
        CheckBox checkbox = holder.getView(R.id.id_item_down_load_item_edit_cb);
        checkbox.setVisibility(View.GONE);
        // Shows the same resolved track count as the label above, as a bare number.
        holder.setText(R.id.music_list_play_num, String.valueOf(tracks));
        holder.setText(R.id.music_list_name, FileNameUtils.removeFileExtension(musicPlayList.name));
        // Follows showIndicator, which starts true and can only be switched off.
        holder.setVisible(R.id.music_next_iconfont, showIndicator);
    }

    /**
     * Affects only rows bound afterwards, since no refresh is requested here; visible rows keep
     * the indicator until they are rebound.
     */
    public void hideIndicator() {
        this.showIndicator = false;
    }

}
