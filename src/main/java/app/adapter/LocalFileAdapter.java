/*
 * Binds local media entries into list rows by reusing the parent's track-row binding, then adding
 * a file-existence check and a save-button click hook. convert casts each item and hands it to
 * bindLocalFileItem. onTrackClicked maps a URL back to a row position and asks for only that row
 * to be redrawn.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.mirizo.downloader.R;
import com.mirizo.downloader.utils.MediaFormatUtils;
import com.yausername.youtubedl_android.mapper.PlayList;

import java.io.File;
import java.util.List;

public class LocalFileAdapter extends MusicTrackAdapter {

    public LocalFileAdapter(List<PlayList> data) {
        super(data);
    }

    /**
     * An empty duration becomes "0" and unparsable text leaves time at 0, so "125" formats as 125
     * and "abc" formats as 0.
     */
    protected void bindLocalFileItem(BaseViewHolder helper, PlayList playList) {
        String duration = playList.duration;
        long time = 0L;
        try{
            if(TextUtils.isEmpty(duration)){
                duration = "0";
            }
            time = Long.parseLong(duration);
        } catch (NumberFormatException e){
            // a non-numeric duration is shown as zero
        }

        String cleanPath = playList.title;
        cleanPath = com.mirizo.downloader.utils.FileNameUtils.removeFileExtension(cleanPath);

        super.bindTrackItem(helper, cleanPath, playList.artist,MediaFormatUtils.formatDuration((int) time), playList.id);

        ImageView imageView = helper.getView(R.id.no_image);
        String path = playList.path;
        File localFile = null;
        if(!TextUtils.isEmpty(path)){
            localFile = new File(path);
        }
        // no_image shows only when the path is non-empty and names an existing file; otherwise it
        // is GONE and takes no space.
        if(localFile != null && localFile.exists()){
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        helper.addOnClickListener(R.id.save_button);

    }

    /**
     * Returns the first position whose webpage_url equals id, or -1 when there is no match or the
     * data list is null.
     */
    public int indexOfUrl(String id){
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

    @Override
    public void onTrackClicked(String url) {
        int position = indexOfUrl(url);
        // A -1 result means no row holds this URL, so nothing is redrawn; otherwise only that one
        // row is rebound.
        if(position > -1){
            this.notifyItemChanged(position);
        }

    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        PlayList playList = (PlayList) item;
        bindLocalFileItem(helper, playList);
    }
}
