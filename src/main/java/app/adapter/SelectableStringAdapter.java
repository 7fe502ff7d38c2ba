package app.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.arialyy.aria.core.download.DownloadTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableStringAdapter extends BaseQuickAdapter {

    /**
     * toggleItem and toggleCheckBox keep entries unique. addItems does not check for entries
     * already present, so it can add duplicates.
     */
    public final List<String> selectedItems = new ArrayList<>();

    public SelectableStringAdapter(int layoutId, List data) {
        super(layoutId, data);
    }

    public void toggleItem(String url) {
        if (!selectedItems.contains(url)) {
            selectedItems.add(url);
        } else {
            selectedItems.remove(url);
        }
        notifyDataSetChanged();
    }

    public List<String> getSelectedItems() {
        return selectedItems;
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public void removeItems(List<String> removeItems) {
        selectedItems.removeAll(removeItems);
        notifyDataSetChanged();
    }

    public void addItems(List<String> addItems) {
        selectedItems.addAll(addItems);
        notifyDataSetChanged();
    }

    /**
     * Does nothing when position is negative or the checkbox view at that position is not
     * available. Only that one checkbox is updated, with no notifyDataSetChanged() call afterwards.
     */
    public void toggleCheckBox(String url, int position, int checkBoxId) {
        if (position > -1) {
            View view = getViewByPosition(position, checkBoxId);
            if (view != null) {
                if (selectedItems.contains(url)) {
                    selectedItems.remove(url);
                    ((CheckBox) view).setChecked(false);
                } else {
                    selectedItems.add(url);
                    ((CheckBox) view).setChecked(true);
                }
            }
        }
    }

    /**
     * Unlike removeItems and addItems, this does not call notifyDataSetChanged(), so visible checkboxes keep their
     * state until they are bound again.
     */
    public void clearSelection() {
        selectedItems.clear();
    }

    public abstract void onItemSelected(String url);

    public abstract void onDownloadTaskUpdate(DownloadTask task);

    public abstract void onDataRefresh();

    public abstract boolean canSelectAll();
}
