/*
 * Lists playlist entries as checkable audio rows without a save action, keyed by webpage_url.
 * convert draws rows from the inherited selectedItems. onItemSelected finds the row and lets the
 * parent toggle its checkbox. onDataRefresh flips between selecting every entry and clearing all
 * of them, then redraws.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.arialyy.aria.core.download.DownloadTask;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirizo.downloader.R;
import com.mirizo.downloader.utils.MediaFormatUtils;
import com.yausername.youtubedl_android.mapper.PlayList;

import java.util.List;

public class PlayListSelectAdapter extends SelectableStringAdapter  {

    public PlayListSelectAdapter(List<PlayList> data) {
       super(R.layout.list_item_selectable_audio, data);
    }

    @Override
    public void onDownloadTaskUpdate(DownloadTask downloadTask) {


    }

    // Toggles between selecting every entry and clearing the selection
    @Override
    public void onDataRefresh() {
        List<PlayList> fileObjects = (List<PlayList>) getData();
        if(fileObjects != null ){

            // Equal sizes mean every entry is selected, so the selection is cleared; this branch
            // also runs when both the list and the selection are empty.
            if(fileObjects.size() == selectedItems.size()){
                selectedItems.clear();
                notifyDataSetChanged();
            } else {
                // Each missing webpage_url is added once, so ids that are already selected are not
                // duplicated.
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
        // True only for a non-empty list whose entries are all selected.
        if(fileObjects != null && fileObjects.size() > 0 && fileObjects.size() == selectedItems.size()){
           return true;
        }
        return false;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        PlayList resultData = (PlayList) item;
        bindSelectablePlayListItem(helper, resultData);
    }

    @Override
    public void onItemSelected(String id) {
       super.toggleCheckBox(id, indexOfPlayList(id), R.id.check);
    }

    protected void bindSelectablePlayListItem(BaseViewHolder helper, PlayList playListData){
        CheckBox firstCheckbox = helper.getView(R.id.check);

        // The row layout has a save button; this adapter hides it and shows the checkbox instead.
        ImageButton saveButton = helper.getView(R.id.save_button);
        saveButton.setVisibility(View.GONE);
        firstCheckbox.setVisibility(View.VISIBLE);

        String id = playListData.webpage_url;
        // The checkbox is set both ways because recycled views keep the previous row's state.
        if(selectedItems.contains(id)){
            firstCheckbox.setChecked(true);
        } else {
            firstCheckbox.setChecked(false);
        }

        String cleanPath = playListData.title;
        cleanPath = com.mirizo.downloader.utils.FileNameUtils.removeFileExtension(cleanPath);
        helper.setText(R.id.track_title, cleanPath);

        // An empty duration becomes "0", and unparsable text leaves time at 0.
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


        // The subtitle joins the artist (or the unknown_artist string when the artist is empty)
        // and the formatted duration with a middle dot. For example, artist "A" with duration
        // "200" gives "A · " followed by the formatted 200.
        String title = playListData.artist;
        if(TextUtils.isEmpty(title)){
            title = mContext.getString(R.string.unknown_artist);
        }
        title = title + " \u00b7 " + MediaFormatUtils.formatDuration((int) time);

        helper.setText(R.id.subtitle, title);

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
