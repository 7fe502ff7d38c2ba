package app.dialog;

import android.content.Context;

import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.DialogItem;
import com.mirizo.downloader.ui.view.OptionMenuListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu of a whole playlist. Type 0 a site playlist not saved yet, 1 a playlist the user made,
 * 2 a saved site playlist; markLiked turns it into the menu of the liked songs list.
 */
public class PlayListMenuDialog extends BaseListDialog {
    private int type;
    private boolean liked;

    public PlayListMenuDialog(Context context, OptionMenuListener listener) {
        super(context, listener);
    }

    public void markLiked() {
        liked = true;
    }

    public void showMenu(String title, String countText, String thumbUrl, int type) {
        this.type = type;
        setContent(title, countText, thumbUrl, 0);
    }

    @Override
    public void loadItems() {
        List<DialogItem> items = new ArrayList<>();
        if (!liked && type == 0) {
            items.add(new DialogItem(R.string.play_menu_save_list, R.drawable.ic_play_detail_add));
        }
        items.add(new DialogItem(R.string.menu_play_list_play_all, R.drawable.ic_play_detail_play));
        items.add(new DialogItem(R.string.menu_play_list_play_shuffle, R.drawable.ic_play_detail_shuffle));
        // song rows (add to queue, remove) are in the song's own menu: their handlers act on the tapped song
        if (!liked && type == 1) {
            items.add(new DialogItem(R.string.str_edit_name, R.drawable.default_thumbnail));
        }
        if (!liked && type == 2) {
            items.add(new DialogItem(R.string.menu_play_list_like, R.drawable.ic_play_detail_added));
        }
        if (!liked && type != 1) {
            items.add(new DialogItem(R.string.menu_play_list_youtube, R.drawable.default_thumbnail));
        }
        adapter.setNewData(items);
    }

    @Override
    public void onItemSelected(int titleRes) {
        dismiss();
        if (listener != null) {
            listener.onOptionMenuItemClick(titleRes);
        }
    }
}
