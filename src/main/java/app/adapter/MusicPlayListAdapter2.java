/*
 * Shows playlists as selectable rows with a checkbox, a name, a track count and a cover image,
 * using playListId as each row's selection id in the inherited selectedItems. convert binds one
 * row from that selection. onItemSelected finds the row for an id and lets the parent toggle its
 * checkbox. onDataRefresh flips between all selected and none, then redraws every row. All cover
 * loads share one RequestOptions built in the constructor.
 */
package app.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.arialyy.aria.core.download.DownloadTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.MusicPlayList;

import java.util.List;

public class MusicPlayListAdapter2 extends SelectableStringAdapter  {
    /**
     * Shared by every cover load: one placeholder stands in while loading, on failure and for a
     * null URL, and images are resized to the music folder thumbnail dimensions.
     */
    private final RequestOptions options;
    public MusicPlayListAdapter2(List<MusicPlayList> data) {
       super(R.layout.list_music_playlist_item, data);


        int width = MirizoDownloaderApp.getInstance().getApplicationContext().getResources().getDimensionPixelSize(R.dimen.music_folder_thumbnail_width) ;
        int height = MirizoDownloaderApp.getInstance().getApplicationContext().getResources().getDimensionPixelSize(R.dimen.music_folder_thumbnail_height) ;
        options =  new RequestOptions()
                .placeholder(R.drawable.placeholder_music_megine)
                .error(R.drawable.placeholder_music_megine)
                .fallback(R.drawable.placeholder_music_megine)
                .override(width, height);


    }

    @Override
    public void onDownloadTaskUpdate(DownloadTask downloadTask) {


    }

    // Toggles between selecting every playlist and clearing the selection
    @Override
    public void onDataRefresh() {
        List<MusicPlayList> fileObjects = (List<MusicPlayList>) getData();
        if(fileObjects != null ){

            // When the selection is as large as the list, every playlist counts as selected and
            // the selection is cleared; an empty list with an empty selection also takes this
            // branch, since 0 equals 0.
            if(fileObjects.size() == selectedItems.size()){
                selectedItems.clear();
                notifyDataSetChanged();
            } else {
                // Only missing ids are added, so none is added twice; for example, 3 playlists
                // with 1 selected end with all 3 selected.
                for (MusicPlayList fileItem : fileObjects) {
                    String id = fileItem.playListId;

                    if(!selectedItems.contains(id)){
                        selectedItems.add(id);
                    }
                }
                if(selectedItems.size() > 0){
                    notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public boolean canSelectAll() {
        List<MusicPlayList> fileObjects = (List<MusicPlayList>) getData();
        // True only when the list is non-empty and the selection count equals its size, meaning
        // every row is checked; an empty list gives false.
        if(fileObjects != null && fileObjects.size() > 0 && fileObjects.size() == selectedItems.size()){
           return true;
        }
        return false;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        MusicPlayList resultData = (MusicPlayList) item;
        bindMusicPlayListItem(helper, resultData);
    }

    @Override
    public void onItemSelected(String id) {

       // The position comes from indexOfPlayList and is -1 when the id is not in the list.
       super.toggleCheckBox(id, indexOfPlayList(id), R.id.check);

    }


    protected void bindMusicPlayListItem(BaseViewHolder helper, MusicPlayList musicPlayList){
        CheckBox firstCheckbox = helper.getView(R.id.check);
        firstCheckbox.setVisibility(View.VISIBLE);

        String id = musicPlayList.playListId;
        // The checkbox is set both ways because recycled row views keep the previous row's check
        // state.
        if(selectedItems.contains(id)){
            firstCheckbox.setChecked(true);
        } else {
            firstCheckbox.setChecked(false);
        }

        ImageView imageView = helper.getView(R.id.play_list_cover);
        TextView textInfo =  helper.getView(R.id.play_list_info);

        String cleanPath = musicPlayList.name;
        cleanPath = com.mirizo.downloader.utils.FileNameUtils.removeFileExtension(cleanPath);
        helper.setText(R.id.play_list_name, cleanPath);
        helper.setVisible(R.id.suffix, false);

        // A count of zero or less falls back to tracks, so count 0 with tracks 5 shows 5 in both
        // play_list_info and track_count.
        int count = musicPlayList.count;
        if(count <= 0){
            count = musicPlayList.tracks;
        }


        String pl = mContext.getString(R.string.playlists);
        pl = String.format(pl, String.valueOf(count));
        textInfo.setText(pl);
        helper.setText(R.id.track_count, String.valueOf(count));


        // A playlist with tracks shows the loaded cover in place of thumbnail_frame on the primary
        // color. An empty one shows the frame on the secondary color and loads no image.
        if(count > 0){
            helper.setVisible(R.id.thumbnail_frame, false);
            helper.setBackgroundColor(R.id.check_background, ContextCompat.getColor(mContext, R.color.colorPrimary));
            imageView.setVisibility(View.VISIBLE);
            String thumbnailUrl = musicPlayList.thumbnail;
            Glide.with(mContext)
                    .load(thumbnailUrl)
                    .apply(options)
                    .into(imageView);
        } else {
            helper.setBackgroundColor(R.id.check_background, ContextCompat.getColor(mContext, R.color.colorSecondary));
            imageView.setVisibility(View.GONE);
            helper.setVisible(R.id.thumbnail_frame, true);
        }

    }


    /**
     * Returns the first position whose playListId equals id, or -1 when it is absent or the data
     * list is null.
     */
    public int indexOfPlayList(String id){
        List<MusicPlayList> fileObjects = (List<MusicPlayList>) getData();
        if(fileObjects != null){
            for (int i = 0; i < fileObjects.size(); i++) {
                MusicPlayList resultData = fileObjects.get(i);
                if(resultData.playListId.equals(id)){
                    return i;
                }
            }
        }
        return -1;
    }




}
