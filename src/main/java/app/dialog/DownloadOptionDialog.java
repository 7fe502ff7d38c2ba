package app.dialog;

import android.content.Context;

import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.DialogItem;
import com.mirizo.downloader.ui.view.OptionMenuListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Option list for one song or a selection of songs. The rows depend on type: 1 a downloaded
 * song, 4 a local and 5 an online song in the player, 2 and 3 one or several songs of a local
 * playlist, 6 and 0 one or several songs of a site playlist.
 */
public class DownloadOptionDialog extends BaseListDialog {
    private int type;
    private boolean isLiked;

    public DownloadOptionDialog(Context context, OptionMenuListener listener) {
        super(context, listener);
    }

    public void showOptions(String title, String subtitle, boolean isLocalOrSingle, boolean isLiked, int type) {
        this.type = type;
        this.isLiked = isLiked;
        setContentWithoutIcon(title, subtitle, false, 0);
    }

    @Override
    public void loadItems() {
        int likeIcon = isLiked ? R.drawable.ic_play_detail_added : R.drawable.ic_play_detail_add;
        List<DialogItem> items = new ArrayList<>();
        if (type == 1) {
            items.add(new DialogItem(R.string.menu_play_next, R.drawable.ic_play_detail_play));
            items.add(new DialogItem(R.string.menu_like, likeIcon));
            items.add(new DialogItem(R.string.menu_add_list, R.drawable.ic_play_detail_repeat_list));
            items.add(new DialogItem(R.string.menu_source_page, R.drawable.default_thumbnail));
        } else if (type == 4 || type == 5) {
            items.add(new DialogItem(R.string.sleep_timer, R.drawable.ic_play_detail_pause));
            if (type == 5) {
                items.add(new DialogItem(R.string.download, R.drawable.ic_play_detail_down));
            }
            items.add(new DialogItem(R.string.play_next, R.drawable.ic_play_detail_play));
            items.add(new DialogItem(R.string.like, likeIcon));
            items.add(new DialogItem(R.string.add_to_playlist, R.drawable.ic_play_detail_repeat_list));
        } else {
            if (type == 2 || type == 6) {
                items.add(new DialogItem(R.string.play_menu_next_play, R.drawable.ic_play_detail_play));
            }
            items.add(new DialogItem(R.string.play_menu_add_to_queue, R.drawable.ic_play_detail_repeat_list));
            if (type == 2 || type == 3) {
                items.add(new DialogItem(R.string.menu_play_delete, R.drawable.ic_play_detail_pause));
                // removes the song from this playlist only (menu_play_delete also cancels its download)
                items.add(new DialogItem(R.string.menu_play_list_delete, R.drawable.ic_play_detail_pause));
            }
            if (type == 2 || type == 6) {
                items.add(new DialogItem(R.string.menu_play_list_youtube, R.drawable.default_thumbnail));
            }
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
