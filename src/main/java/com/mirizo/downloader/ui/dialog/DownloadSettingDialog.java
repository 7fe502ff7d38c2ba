/*
 * A bottom-anchored, full-width dialog that lists download options such as bitrate, resolution,
 * audio or subtitles, and edits the adapter's selection in place when a row is tapped.
 * updateOptions loads the rows and the current selection together with a title. onItemClick
 * chooses its rule from each item's data type: one choice only, several with at least one kept, or
 * subtitles where "none" excludes every real choice. After each change the adapter is refreshed
 * and OnSelectListener is told which item was added or removed.
 */
package com.mirizo.downloader.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.amazon.MovieInfo;

import java.util.ArrayList;
import java.util.List;

import app.adapter.MovieSelectAdapter;

public class DownloadSettingDialog extends BaseDialog implements BaseQuickAdapter.OnItemClickListener {
    private MovieSelectAdapter adapter;
    private OnSelectListener selectListener;
    /**
     * This listener is optional. When set, it gates items of type 1 by returning whether their
     * selection is allowed.
     */
    private OnSelectVipListener selectVipListener;
    private TextView optionsTitleView;

    public interface OnSelectListener {
        void onSelected(MovieInfo info, boolean isSelected);
    }

    public interface OnSelectVipListener {
        boolean checkAllowed();
    }

    public DownloadSettingDialog(Context context) {
        super(context, R.layout.dialog_download_setting);
        Window window = getWindow();
        // Gravity, a zeroed decor padding, and MATCH_PARENT width make the dialog span the
        // screen's bottom edge.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogAnimationStyle);

        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        RecyclerView recyclerView = contentView.findViewById(R.id.view_list_view);
        optionsTitleView = contentView.findViewById(R.id.view_title);
        adapter = new MovieSelectAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onConfirm() {
    }

    public void updateOptions(List<MovieInfo> options, List<MovieInfo> selectedOptions, @StringRes int resId) {
        optionsTitleView.setText(resId);
        // The options and the current selection are passed to the adapter together, so the
        // adapter's selected list is the state that onItemClick changes later.
        adapter.setMoviesWithSelection(options, selectedOptions);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnSelectVipListener(OnSelectVipListener listener) {
        this.selectVipListener = listener;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MovieInfo info = (MovieInfo) this.adapter.getData().get(position);
        String key = info.getDataType();
        // A gated item that is refused closes the dialog and leaves the selection unchanged.
        if (info.getType() == 1 && selectVipListener != null && !selectVipListener.checkAllowed()) {
            dismiss();
            return;
        }
        // This is the adapter's own list, so the edits below change the displayed selection
        // directly.
        List<MovieInfo> selectedMovies = this.adapter.getSelectedMovies();
        // Single-choice kinds: the tapped item replaces the current choice. Tapping the current
        // choice does nothing.
        if ("bitrate".equals(key) || "resolution".equals(key)
                || "videoType".equals(key) || "subtitle_option".equals(key)) {//直接替换
            if (selectedMovies != null && selectedMovies.contains(info)) {
                return;
            }
            selectedMovies.clear();
            selectedMovies.add(info);
            this.adapter.notifyDataSetChanged();
            if (selectListener != null) {
                selectListener.onSelected(info, true);
            }
        } else if ("audio".equals(key)) {
            // Audio allows several choices. Tapping a selected language removes it, and tapping an
            // unselected one adds it.
            boolean repeat = selectedMovies != null && selectedMovies.contains(info);
            // Example: with only {en} selected, tapping en returns at once, so at least one
            // language always stays selected.
            if (repeat && selectedMovies.size() == 1) {
                return; //至少一个语言
            }
            if (repeat) {
                selectedMovies.remove(info);
                this.adapter.notifyDataSetChanged();
                if (selectListener != null) {
                    selectListener.onSelected(info, false);
                }
            } else {
                selectedMovies.add(info);
                this.adapter.notifyDataSetChanged();
                if (selectListener != null) {
                    selectListener.onSelected(info, true);
                }
            }
        } else if ("subtitle".equals(key)) {
            // A selected "none" cannot be tapped away. Removing the last real subtitle adds a
            // newly built "none" entry in its place.
            if (selectedMovies != null && selectedMovies.contains(info)) {
                if (info.getKey().equals("none")) {
                    return; //至少一个字幕选项
                }
                selectedMovies.remove(info);
                if (selectedMovies.size() == 0) {
                    String title = getContext().getString(R.string.subtitle_select_options_none);
                    selectedMovies.add(new MovieInfo("none", title, title
                            , "subtitle", 0));
                }
                this.adapter.notifyDataSetChanged();
                if (selectListener != null) {
                    // The listener is told about the removed item only, not about any "none" entry
                    // added in its place.
                    selectListener.onSelected(info, false);
                }
            } else {
                List<MovieInfo> remove = new ArrayList<>();
                // Example: with {en, fr} selected, tapping "none" removes both and leaves {none}.
                // With {none} selected, tapping en leaves {en}.
                if (info.getKey().equals("none")) {
                    for (MovieInfo o : selectedMovies) {
                        if (!(o.getKey().equals("none"))) {
                            remove.add(o);
                        }
                    }
                } else {
                    for (MovieInfo o : selectedMovies) {
                        if (o.getKey().equals("none")) {
                            remove.add(o);
                        }
                    }
                }
                selectedMovies.removeAll(remove);
                selectedMovies.add(info);
                this.adapter.notifyDataSetChanged();
                if (selectListener != null) {
                    selectListener.onSelected(info, true);
                }
            }
        }
    }
}
