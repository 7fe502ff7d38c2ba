/*
 * Shows the episodes of a season as selectable rows with a title, an episode label and a
 * thumbnail, keyed by episodeId. convert builds each row from the inherited selectedItems.
 * onItemSelected maps an id to its position and lets the parent toggle the checkbox. onDataRefresh
 * switches between all episodes selected and none, then redraws every row. All thumbnail loads
 * share one RequestOptions from the constructor.
 */
package app.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;

import com.arialyy.aria.core.download.DownloadTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.SeasonList;
import com.mirizo.downloader.utils.MediaFormatUtils;

import java.util.List;

public class SeasonListAdapter extends SelectableStringAdapter  {
    /**
     * One landscape placeholder covers loading, failure and null URLs, and images are sized to the
     * season list thumbnail dimensions.
     */
    private final RequestOptions options;
    public SeasonListAdapter(List<SeasonList> data) {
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

    // Toggles between selecting every episode and clearing the selection
    @Override
    public void onDataRefresh() {
        List<SeasonList> fileObjects = (List<SeasonList>) getData();
        if(fileObjects != null ){

            // Equal sizes mean every episode is selected, so the selection is cleared; an empty
            // list with no selection also takes this branch.
            if(fileObjects.size() == selectedItems.size()){
                selectedItems.clear();
                notifyDataSetChanged();
            } else {
                // Each missing episodeId is added once; for example, 5 episodes with 2 selected
                // end with all 5 selected.
                for (SeasonList fileItem : fileObjects) {
                    String id = fileItem.episodeId;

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
        List<SeasonList> fileObjects = (List<SeasonList>) getData();
        // True only when the list is non-empty and every episode is selected.
        if(fileObjects != null && fileObjects.size() > 0 && fileObjects.size() == selectedItems.size()){
           return true;
        }
        return false;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        SeasonList resultData = (SeasonList) item;
        bindSeasonItem(helper, resultData);
    }

    @Override
    public void onItemSelected(String id) {
       super.toggleCheckBox(id, indexOfEpisode(id), R.id.item_check);

    }


    protected void bindSeasonItem(BaseViewHolder helper, SeasonList seasonList){
        CheckBox firstCheckbox = helper.getView(R.id.item_check);
        String id = seasonList.episodeId;
        // The checkbox is set both ways because recycled row views keep the previous row's check
        // state.
        if(selectedItems.contains(id)){
            firstCheckbox.setChecked(true);
        } else {
            firstCheckbox.setChecked(false);
        }
        int duration = seasonList.duration;
        String seasonName = seasonList.seasonName;
        int episodeIndex = seasonList.episodeIndex;
        String displayEq = "";
        // For the one type literal checked here, the prepared displayEq is shown as is; every
        // other type builds the label from seasonName.
        if("fanza".equals(seasonList.type)){
            displayEq = seasonList.displayEq;
        }else {
            // A positive index gives, for example, "S1-Episode3" for seasonName "S1" and index 3;
            // otherwise seasonName and displayEq are joined with a hyphen.
            if(episodeIndex > 0){
                displayEq =  seasonName + "-Episode" + episodeIndex;
            } else {
                displayEq = seasonName + "-" + seasonList.displayEq;
            }
        }
        // Only a positive duration is appended, after two spaces; a zero or negative duration
        // leaves the label unchanged.
        if(duration > 0){
            displayEq = displayEq + "  " + MediaFormatUtils.formatDuration(duration);
        }

        helper.setText(R.id.length_form,displayEq);

        String cleanPath = seasonList.episodeName;
        cleanPath = com.mirizo.downloader.utils.FileNameUtils.removeFileExtension(cleanPath);
        helper.setText(R.id.title, cleanPath);

        String thumbnailUrl = seasonList.thumbnail;
        Glide.with(mContext)
                .load(thumbnailUrl)
                .apply(options)
                .into((ImageView) helper.getView(R.id.thumbnail));
    }


    /**
     * Returns the first position whose episodeId equals the argument, or -1 when it is absent or
     * the data list is null.
     */
    public int indexOfEpisode(String episodeId){
        List<SeasonList> fileObjects = (List<SeasonList>) getData();
        if(fileObjects != null){
            for (int i = 0; i < fileObjects.size(); i++) {
                SeasonList resultData = fileObjects.get(i);
                if(resultData.episodeId.equals(episodeId)){
                    return i;
                }
            }
        }
        return -1;
    }


}
