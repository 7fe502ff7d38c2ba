/*
 * Lists selectable movie resource options such as bitrate, resolution, audio and subtitle. Each
 * row is checked when its MovieInfo is in selectedMovies. setMoviesWithSelection sets the
 * selection list and the rows together, and getSelectedMovies hands that same list back to
 * callers.
 */
package app.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.amazon.MovieInfo;

import java.util.List;

public class MovieSelectAdapter extends BaseQuickAdapter {
    /**
     * Null until setMoviesWithSelection runs; membership is tested with List.contains on
     * MovieInfo.
     */
    private List selectedMovies;

    public MovieSelectAdapter() {
        // Starts with no data; rows arrive through setMoviesWithSelection.
        super(R.layout.item_movie_info_simple_selectable);
    }

    protected void convertMovie(BaseViewHolder helper, MovieInfo movie) {
        String dataType = movie.getDataType();
        String content = movie.getContent();
        String title = movie.getTitle();
        int type = movie.getType();

        // The download button shows only for type 1.
        helper.setVisible(R.id.btn_download, type == 1);
        CheckBox checkBox = helper.getView(R.id.item_selector);

        // Option types label the row with the title, and audio or subtitle types use the content.
        // Any other data type sets neither the checkbox nor the label, so both keep the recycled
        // holder's values.
        if ("bitrate".equals(dataType) || "resolution".equals(dataType) || "videoType".equals(dataType) || "subtitle_option".equals(dataType)) {
            checkBox.setChecked(selectedMovies != null && selectedMovies.contains(movie));
            helper.setText(R.id.tv_download_quality, title);
        } else if ("audio".equals(dataType) || "subtitle".equals(dataType)) {
            // AMZ音频/字幕类型，勾选
            checkBox.setChecked(selectedMovies != null && selectedMovies.contains(movie));
            helper.setText(R.id.tv_download_quality, content);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertMovie(helper, (MovieInfo) item);
    }

    /**
     * 选中的amz资源列表
     * @return selectedMovies
     */
    public List getSelectedMovies() {
        // Returns the same list given to setMoviesWithSelection, not a copy, or null before that
        // call.
        return selectedMovies;
    }

    public void setMoviesWithSelection(List list, List selectedItems) {
        // Stored before setNewData runs, because convertMovie reads selectedMovies.
        this.selectedMovies = selectedItems;
        setNewData(list);
    }
}
