/*
 * Binds SelectFolderActivity's title text, two RecyclerViews, a submit text and a title-bar right
 * button, and sends taps on three views to the activity's no-argument backClick(). The submit
 * text, the right button and symbol_right all call that handler without passing a view, so the
 * activity cannot tell which one was tapped. The constructor keeps the three clickable views
 * privately. unbind() runs once, nulling the five activity fields and removing the three
 * listeners.
 */
package com.mirizo.downloader.ui.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;

public class SelectFolderActivity_ViewBinding implements Unbinder {
    private SelectFolderActivity target;

    private View submitTextView;

    private View titleRightButtonView;

    private View symbolRightView;

    public SelectFolderActivity_ViewBinding(final SelectFolderActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleBarTitle = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'mTitleBarTitle'", TextView.class);
        // Both RecyclerViews are only looked up and stored; this class sets no adapter or layout
        // manager on them.
        target.mFolderRecyclerView = Utils.findRequiredViewAsType(source, R.id.folder_recycler_view, "field 'mFolderRecyclerView'", RecyclerView.class);
        target.mFolderTitleRecyclerView = Utils.findRequiredViewAsType(source, R.id.folder_title_recycler_view, "field 'mFolderTitleRecyclerView'", RecyclerView.class);
        // Tapping the submit text calls backClick(), the same handler as the two title-bar views
        // below, and passes no view.
        view = Utils.findRequiredView(source, R.id.submit_text, "field 'mSubmitText' and method 'backClick'");
        target.mSubmitText = Utils.castView(view, R.id.submit_text, "field 'mSubmitText'", TextView.class);
        submitTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.backClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.titlebar_right_button, "field 'mTitleRightButton' and method 'backClick'");
        target.mTitleRightButton = Utils.castView(view, R.id.titlebar_right_button, "field 'mTitleRightButton'", ImageButton.class);
        titleRightButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.backClick();
            }
        });
        // symbol_right has no activity field; the view is held only so unbind() can remove its
        // listener.
        view = Utils.findRequiredView(source, R.id.symbol_right, "method 'backClick'");
        symbolRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.backClick();
            }
        });
    }

    @Override
    public void unbind() {
        SelectFolderActivity target = this.target;
        // Throws on a repeat call, since the first call nulls target before clearing anything.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBarTitle = null;
        target.mFolderRecyclerView = null;
        target.mFolderTitleRecyclerView = null;
        target.mSubmitText = null;
        target.mTitleRightButton = null;

        // Removing the listeners drops their captured reference to the activity. The title and the
        // RecyclerViews never had listeners, so they are only nulled above.
        submitTextView.setOnClickListener(null);
        submitTextView = null;
        titleRightButtonView.setOnClickListener(null);
        titleRightButtonView = null;
        symbolRightView.setOnClickListener(null);
        symbolRightView = null;
    }
}
