/*
 * Shows playlist entries as selectable rows with a title, a formatted duration and a thumbnail,
 * using each entry's webpage_url as its selection id. convert draws a row from the inherited
 * selectedItems. onItemSelected locates the row and delegates the checkbox toggle to the parent.
 * onDataRefresh switches between all selected and none, then redraws every row.
 */
package app.adapter;

import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.arialyy.aria.core.download.DownloadTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.R;
import com.mirizo.downloader.utils.MediaFormatUtils;
import com.yausername.youtubedl_android.mapper.PlayList;

import java.util.List;

public class PlayListAdapter2 extends SelectableStringAdapter  {
    /**
     * Shared by every thumbnail load: one landscape placeholder covers loading, failure and null
     * URLs, and images are sized to the season list thumbnail dimensions.
     */
    private final RequestOptions options;
    public PlayListAdapter2(List<PlayList> data) {
       super(R.layout.list_item_selectable_season, data);

        int width = MirizoDownloaderApp.getInstance().getApplicationContext().getResources().getDimensionPixelSize(R.dimen.season_list_item_thumbnail_width) ;
        int height = MirizoDownloaderApp.getInstance().getApplicationContext().getResources().getDimensionPixelSize(R.dimen.season_list_item_thumbnail_height) ;
        options =  new RequestOptions()
                .placeholder(R.drawable.placeholder_landscape)
                .error(R.drawable.placeholder_landscape)
                .fallback(R.drawable.placeholder_landscape)
                .override(width, height);

    }

    @Override
    public void onDownloadTaskUpdate(DownloadTask downloadTask) {


    }

    // Toggles between selecting every entry and clearing the selection
    @Override
    public void onDataRefresh() {
        List<PlayList> fileObjects = (List<PlayList>) getData();
        if(fileObjects != null ){

            // A selection as large as the list means every entry is selected, so it is cleared; an
            // empty list with an empty selection also lands here.
            if(fileObjects.size() == selectedItems.size()){
                selectedItems.clear();
                notifyDataSetChanged();
            } else {
                // Only missing ids are added, so none repeats; for example, 4 entries with 2
                // selected end with all 4 selected.
                for (PlayList fileItem : fileObjects) {
                    String id = fileItem.webpage_url;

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
        List<PlayList> fileObjects = (List<PlayList>) getData();
        // True only when the list is non-empty and every entry is selected.
        if(fileObjects != null && fileObjects.size() > 0 && fileObjects.size() == selectedItems.size()){
           return true;
        }
        return false;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        PlayList resultData = (PlayList) item;
        bindPlayListItem(helper, resultData);
    }

    @Override
    public void onItemSelected(String id) {
       // indexOfPlayList returns -1 for an id that is not in the list.
       super.toggleCheckBox(id, indexOfPlayList(id), R.id.item_check);

    }


    protected void bindPlayListItem(BaseViewHolder helper, PlayList playListData){
        CheckBox firstCheckbox = helper.getView(R.id.item_check);
        String id = playListData.webpage_url;
        // The checkbox is set both ways because recycled row views keep the previous row's check
        // state.
        if(selectedItems.contains(id)){
            firstCheckbox.setChecked(true);
        } else {
            firstCheckbox.setChecked(false);
        }

        String cleanPath = playListData.title;
        cleanPath = com.mirizo.downloader.utils.FileNameUtils.removeFileExtension(cleanPath);
        helper.setText(R.id.title, cleanPath);

        // An empty duration becomes "0" and unparsable text leaves time at 0, so "90" formats as
        // 90 and "n/a" formats as 0.
        String duration = playListData.duration;
        long time = 0L;
        try{
            if(TextUtils.isEmpty(duration)){
                duration = "0";
            }
            time = Long.parseLong(duration);
        } catch (NumberFormatException e){
            // a non-numeric duration is shown as zero
        }
        helper.setText(R.id.length_form,MediaFormatUtils.formatDuration((int) time));

        String thumbnailUrl = playListData.thumbnail;
        Glide.with(mContext)
                .load(thumbnailUrl)
                .apply(options)
                .into((ImageView) helper.getView(R.id.thumbnail));
    }


    /**
     * Returns the first position whose webpage_url equals id, or -1 when it is absent or the data
     * list is null.
     */
    public int indexOfPlayList(String id){
        List<PlayList> fileObjects = (List<PlayList>) getData();
        if(fileObjects != null){
            for (int i = 0; i < fileObjects.size(); i++) {
                PlayList resultData = fileObjects.get(i);
                if(resultData.webpage_url.equals(id)){
                    return i;
                }
            }
        }
        return -1;
    }


}
