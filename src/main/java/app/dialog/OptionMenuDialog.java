/*
 * Shows a two-row option menu with favorite and watch later entries in the bottom list dialog. A
 * chosen row closes the dialog and passes that row's string resource id to the listener, if there
 * is one.
 */
package app.dialog;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.DialogItem;
import com.mirizo.downloader.ui.view.OptionMenuListener;

import java.util.ArrayList;
import java.util.List;

public class OptionMenuDialog extends BaseListDialog implements BaseQuickAdapter.OnItemClickListener {

    public OptionMenuDialog(Context context, OptionMenuListener listener) {
        // dialog_list must contain the view ids that BaseListDialog.initView looks up.
        super(context, R.layout.dialog_list, listener);
    }

    @Override
    public void loadItems() {
        List<DialogItem> items = new ArrayList<>();
        DialogItem item = new DialogItem(R.string.option_favorite, R.drawable.icon_unselected_favorite);
        items.add(item);
        item = new DialogItem(R.string.option_watch_later, R.drawable.watch_later_normal);
        items.add(item);
        // Replaces the data on each call, so calling a show method again does not add duplicate
        // rows.
        adapter.setNewData(items);
    }

    @Override
    public void onItemSelected(int titleRes) {
        // Dismisses even when listener is null.
        dismiss();
        if (listener != null) {
            listener.onOptionMenuItemClick(titleRes);

        }

    }
}
