package com.mirizo.downloader.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.TabItem;

import java.util.List;

import app.adapter.TabAdapter;

/**
 * The browser tab switcher. It lists the caller's tabs (the same list, so a closed row leaves
 * it), and reports a tapped row, a closed row with the tab to show next, the home button and
 * its own dismissal.
 */
public class MultipleWindowsPopupWindow extends PopupWindow {
    private final List<TabItem> tabItems;
    private String currentTag;
    private final OnItemListener listener;

    public MultipleWindowsPopupWindow(Activity activity, List<TabItem> tabItems, String currentTag, OnItemListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_multiple_windows, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.tabItems = tabItems;
        this.currentTag = currentTag;
        this.listener = listener;
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);

        View root = getContentView();
        RecyclerView recyclerView = root.findViewById(R.id.id_multiple_window_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        TabAdapter adapter = new TabAdapter(tabItems, currentTag);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> {
            dismiss();
            listener.onSelect(tabItems.get(position).tag);
        });
        adapter.setOnItemChildClickListener((a, view, position) -> {
            String tag = tabItems.get(position).tag;
            adapter.remove(position);
            this.currentTag = nextTag(tag, position);
            adapter.setCurrentTag(this.currentTag);
            listener.onClose(tag, this.currentTag);
        });
        root.findViewById(R.id.id_multiple_window_add_tab).setOnClickListener(v -> {
            dismiss();
            listener.onHome();
        });
        setOnDismissListener(listener::onDismiss);
    }

    /** Closing the shown tab shows the one that took its place (or the one before); else the shown tab stays. */
    private String nextTag(String closedTag, int position) {
        if (!closedTag.equals(currentTag)) {
            return currentTag;
        }
        if (tabItems.isEmpty()) {
            return "";
        }
        return tabItems.get(Math.min(position, tabItems.size() - 1)).tag;
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    public interface OnItemListener {
        void onClose(String tag, String nextTag);

        void onDismiss();

        void onSelect(String tag);

        void onHome();
    }
}
