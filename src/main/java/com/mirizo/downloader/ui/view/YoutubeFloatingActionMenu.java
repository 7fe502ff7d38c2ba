/*
 * Attaches a FloatingActionMenu inflated from a layout and fills it with two buttons chosen by a
 * type code. show stores the type and like flag, resets the menu icon, shows the menu and rebuilds
 * the buttons. setLike stores the flag and rebuilds the buttons for the last type. Every button
 * sends clicks to onClick, which maps the view id to one callback on the registered
 * ActionMenuListener and then closes the menu with animation.
 */
package com.mirizo.downloader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.DialogItem;
import log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * youtube popup分类折叠菜单
 *
 */

public class YoutubeFloatingActionMenu extends RelativeLayout implements View.OnClickListener {
    /**
     * Optional: each click checks it for null, so without a listener a click only closes the menu.
     */
    private ActionMenuListener actionMenuListener;
    private FloatingActionMenu menu;
    private Context context;
    /**
     * Stored by show and setLike; populateItems only logs it.
     */
    private boolean like;
    /**
     * Last type passed to show and reused by setLike; it starts at 0.
     */
    private int type;

    public YoutubeFloatingActionMenu(Context context) {
        this(context, null);
    }

    public YoutubeFloatingActionMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YoutubeFloatingActionMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setupMenu();
    }

    /**
     * Clears the menu first so repeated calls do not stack duplicate buttons. Types 0 and 1 give
     * share and retry; any other value gives a button with the rename id but the share title and
     * icon, plus retry.
     */
    private void populateItems(int type) {
        Logger.e("initData type " + type + " isLike " + like);
        menu.removeAllMenuButtons();
        List<DialogItem> items = new ArrayList<>();
        if (type == 0) {
            items.add(new DialogItem(R.id.floating_item_share, R.string.btn_title_share, R.drawable.ic_share_white));
            items.add(new DialogItem(R.id.floating_item_retry, R.string.title_retry, R.drawable.ic_retry_white));
        } else if (type == 1) {
            items.add(new DialogItem(R.id.floating_item_share, R.string.btn_title_share, R.drawable.ic_share_white));
            items.add(new DialogItem(R.id.floating_item_retry, R.string.title_retry, R.drawable.ic_retry_white));
        } else {
            items.add(new DialogItem(R.id.floating_item_rename, R.string.btn_title_share, R.drawable.ic_share_white));
            items.add(new DialogItem(R.id.floating_item_retry, R.string.title_retry, R.drawable.ic_retry_white));
        }
        for (int i = 0; i < items.size(); i++) {
            DialogItem item = items.get(i);
            // Each button takes the item's id so that onClick can dispatch on it.
            FloatingActionButton fab = new FloatingActionButton(context);
            fab.setId(item.viewId);
            fab.setImageResource(item.imgRes);
            fab.setLabelText(context.getString(item.titleRes));
            fab.setOnClickListener(YoutubeFloatingActionMenu.this);
            menu.addMenuButton(fab);
        }
    }

    private void setupMenu() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout's views to this RelativeLayout and
        // returns this view, so findViewById searches the inflated tree.
        View rlRoot = inflater.inflate(R.layout.rlyt_options_menu, this);
        menu = rlRoot.findViewById(R.id.menu);
        menu.setIconAnimated(false);
        menu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean isOpened) {
                // The icon follows the menu's state as read here: the popmenu icon while opened,
                // the close icon otherwise.
                if (menu.isOpened()) {
                    menu.getMenuIconView().setImageResource(R.drawable.ic_popmenu);
                } else {
                    menu.getMenuIconView().setImageResource(R.drawable.ic_common_close);
                }
            }
        });
    }


    public void show(int type, boolean like) {
        this.like = like;
        this.type = type;
        // Resets the icon to the one the toggle listener shows while closed.
        menu.getMenuIconView().setImageResource(R.drawable.ic_common_close);
        menu.showMenu(false);
        populateItems(type);
        setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Dispatch uses the view id only. An id without a case is ignored and leaves the menu
        // open, and each listener callback runs before the close starts.
        switch (v.getId()) {
            case R.id.floating_item_copy_link:
                if (actionMenuListener != null) {
                    actionMenuListener.onPlayNext();
                }
                menu.close(true);
                break;
            case R.id.floating_item_open:
                if (actionMenuListener != null) {
                    actionMenuListener.onWatchVideo();
                }
                menu.close(true);
                break;
            case R.id.floating_item_retry:
                if (actionMenuListener != null) {
                    actionMenuListener.onDownload();
                }
                menu.close(true);
                break;
            case R.id.floating_item_delete:
                if (actionMenuListener != null) {
                    actionMenuListener.onPlayPlaylist();
                }
                menu.close(true);
                break;
            case R.id.floating_item_play:
                if (actionMenuListener != null) {
                    actionMenuListener.onLike();
                }
                menu.close(true);
                break;
            case R.id.floating_item_rename:
                if (actionMenuListener != null) {
                    actionMenuListener.onAddToLibrary();
                }
                menu.close(true);
                break;
            case R.id.floating_item_share:
                if (actionMenuListener != null) {
                    actionMenuListener.onPlayPage();
                }
                menu.close(true);
                break;
            case R.id.floating_item_info:
                if (actionMenuListener != null) {
                    actionMenuListener.onUnlike();
                }
                menu.close(true);
                break;
            case R.id.floating_item_cancel:
                if (actionMenuListener != null) {
                    actionMenuListener.onAddToPlaylist();
                }
                menu.close(true);
                break;

        }
    }

    public void setActionMenuListener(ActionMenuListener actionMenuListener) {
        this.actionMenuListener = actionMenuListener;
    }

    /**
     * Rebuilds the buttons for the last shown type, or type 0 if show has not been called yet.
     */
    public void setLike(boolean like) {
        this.like = like;
        populateItems(type);
    }

}
