/*
 * Lists movie info rows, each with a title and a checkbox. A row is checked when its content
 * string is in a selection list supplied from outside. The adapter only reads that list; callers
 * swap it in through the two setters, which also refresh the rows.
 */
package app.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.amazon.MovieInfo;

import java.util.List;

public class MovieAdapter extends BaseQuickAdapter<MovieInfo, BaseViewHolder> {

    /**
     * The caller's list object itself is kept, not a copy; null means no row is checked.
     */
    private List<String> selectedContents;

    public MovieAdapter() {
        super(R.layout.item_movie_info);
    }

    @Override
    protected void convert(BaseViewHolder holder, MovieInfo item) {
        bindMovieInfo(holder, item);
    }

    protected void bindMovieInfo(BaseViewHolder holder, MovieInfo item) {

        String movieTitle = item.getTitle();
        CheckBox checkBox2 = holder.getView(R.id.id_item_sub_lang_item_edit_cb);
        // The checked state is assigned on every bind, so a recycled holder never keeps a previous
        // row's state.
        checkBox2.setChecked(selectedContents != null && selectedContents.contains(item.getContent()));
        holder.setText(R.id.text1, movieTitle);
    }

    /**
     * Returns the same list object that was last passed in, which may be null.
     */
    public List<String> getSelectedContents() {
        return selectedContents;
    }

    /**
     * The selection is assigned before setNewData so that any row bound during the data replacement
     * already sees the new selection.
     */
    public void replaceDataAndSelection(List<MovieInfo> datas, List<String> selectedContents) {
        this.selectedContents = selectedContents;
        setNewData(datas);
    }

    public void setSelectedContents(List<String> selectedContents) {
        this.selectedContents = selectedContents;
        notifyDataSetChanged();
    }
}
