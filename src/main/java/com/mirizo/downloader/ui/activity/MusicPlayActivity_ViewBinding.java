/*
 * Connects MusicPlayActivity's view fields to the views in its layout and sends taps on ten
 * buttons to the activity's single onClick(View) handler, which has to tell the buttons apart by
 * the view it receives. The constructor looks up each view in source by resource id, casts it to
 * the field's type and stores it on the activity. For each clickable view it also keeps the View
 * in a private field and installs a debouncing listener. unbind() reverses this exactly once: it
 * nulls every activity field, detaches each listener and drops the held views.
 */
package com.mirizo.downloader.ui.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;

public class MusicPlayActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; unbind() sets it to null and uses that null to detect a second
     * call.
     */
    private MusicPlayActivity target;

    /**
     * Kept so unbind() can clear the close button's listener; the other private *ButtonView fields
     * below do the same for their buttons, ten in all.
     */
    private View closeButtonView;

    private View playModeButtonView;

    private View lastSongButtonView;

    private View playButtonView;

    private View nextSongButtonView;

    private View playListButtonView;

    private View likedButtonView;

    private View downloadButtonView;

    private View mvButtonView;

    private View moreButtonView;

    /**
     * source is the view tree searched for every id. Any lookup that finds no view, or a view of
     * the wrong class, throws. Fields assigned before that point stay set on the activity, so a
     * failure can leave the binding half done.
     */
    public MusicPlayActivity_ViewBinding(final MusicPlayActivity target, View source) {
        this.target = target;

        // A reused scratch variable: each clickable view is fetched as a plain View so the same
        // reference can be cast into the field, stored for listener removal and given a listener.
        View view;
        // findRequiredViewAsType throws IllegalStateException naming the field when the id is not
        // in the tree, and fails the cast when the view is not a RelativeLayout; the description
        // string only feeds those error messages.
        target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.rl_music_play_content, "field 'mContentLayout'", RelativeLayout.class);
        target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.layout_music_play_title, "field 'mTitleLayout'", RelativeLayout.class);
        // Views that are both a field and a click source use the two-step findRequiredView then
        // castView, and the description names the method as well so an error points at both.
        view = Utils.findRequiredView(source, R.id.ibtn_close_music_play, "field 'mCloseButton' and method 'onClick'");
        target.mCloseButton = Utils.castView(view, R.id.ibtn_close_music_play, "field 'mCloseButton'", ImageButton.class);
        closeButtonView = view;
        // DebouncingOnClickListener drops any click on a debounced view that arrives before the
        // re-enable task, which it posts after the previous click, has run on the main thread. The
        // flag is shared by all such listeners, so a quick double tap calls onClick once. The
        // anonymous class captures target, which is why unbind() must detach it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every button in this class lands in the same onClick(View); v is the tapped
                // view, so the activity must branch on its id.
                target.onClick(v);
            }
        });
        target.mMusicNameTv = Utils.findRequiredViewAsType(source, R.id.tv_music_play_music_name, "field 'mMusicNameTv'", TextView.class);
        target.mMusicSingerTv = Utils.findRequiredViewAsType(source, R.id.tv_music_play_singer, "field 'mMusicSingerTv'", TextView.class);
        target.mMusicPoster = Utils.findRequiredViewAsType(source, R.id.iv_music_play_poster, "field 'mMusicPoster'", ImageView.class);
        target.mMusicSeekBar = Utils.findRequiredViewAsType(source, R.id.sb_music_play_progress, "field 'mMusicSeekBar'", SeekBar.class);
        target.mPlayedForALongTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_music_played_for_a_long_time, "field 'mPlayedForALongTimeTv'", TextView.class);
        target.mTotalDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_music_total_duration, "field 'mTotalDurationTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ibtn_music_play_play_mode, "field 'mPlayModeButton' and method 'onClick'");
        target.mPlayModeButton = Utils.castView(view, R.id.ibtn_music_play_play_mode, "field 'mPlayModeButton'", ImageButton.class);
        playModeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ibtn_music_play_last_song, "field 'mLastSongButton' and method 'onClick'");
        target.mLastSongButton = Utils.castView(view, R.id.ibtn_music_play_last_song, "field 'mLastSongButton'", ImageButton.class);
        lastSongButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ibtn_music_play_play, "field 'mPlayButton' and method 'onClick'");
        target.mPlayButton = Utils.castView(view, R.id.ibtn_music_play_play, "field 'mPlayButton'", ImageButton.class);
        playButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ibtn_music_play_next_song, "field 'mNextSongButton' and method 'onClick'");
        target.mNextSongButton = Utils.castView(view, R.id.ibtn_music_play_next_song, "field 'mNextSongButton'", ImageButton.class);
        nextSongButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ibtn_music_play_play_list, "field 'mPlayListButton' and method 'onClick'");
        target.mPlayListButton = Utils.castView(view, R.id.ibtn_music_play_play_list, "field 'mPlayListButton'", ImageButton.class);
        playListButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // mLoadingPlay is bound as a field only and gets no listener, so it has no held view and
        // unbind() just nulls the field.
        target.mLoadingPlay = Utils.findRequiredViewAsType(source, R.id.loading_play, "field 'mLoadingPlay'", ImageView.class);
        // The liked, download and mv ids are spelled with iBtn_ rather than ibtn_, and each must
        // match the layout exactly or the lookup throws.
        view = Utils.findRequiredView(source, R.id.iBtn_music_play_liked, "field 'mMusicPlayLikedButton' and method 'onClick'");
        target.mMusicPlayLikedButton = Utils.castView(view, R.id.iBtn_music_play_liked, "field 'mMusicPlayLikedButton'", ImageButton.class);
        likedButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iBtn_music_play_download, "field 'mMusicPlayDownloadButton' and method 'onClick'");
        target.mMusicPlayDownloadButton = Utils.castView(view, R.id.iBtn_music_play_download, "field 'mMusicPlayDownloadButton'", ImageButton.class);
        downloadButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iBtn_music_play_mv, "field 'mMusicPlayMvButton' and method 'onClick'");
        target.mMusicPlayMvButton = Utils.castView(view, R.id.iBtn_music_play_mv, "field 'mMusicPlayMvButton'", ImageButton.class);
        mvButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ibtn_music_play_more, "field 'mMusicPlayMoreButton' and method 'onClick'");
        target.mMusicPlayMoreButton = Utils.castView(view, R.id.ibtn_music_play_more, "field 'mMusicPlayMoreButton'", ImageButton.class);
        moreButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Call it at most once. Afterwards neither the activity's fields nor this object refer to the
     * views.
     */
    @Override
    public void unbind() {
        MusicPlayActivity target = this.target;
        // A second unbind() throws here instead of dereferencing the view fields that the first
        // call already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else, so the guard above trips on any later call even if a step
        // below throws.
        this.target = null;

        // Nulling the activity's fields lets the view tree be collected after teardown; activity
        // code that reads these fields after unbind() gets null.
        target.mContentLayout = null;
        target.mTitleLayout = null;
        target.mCloseButton = null;
        target.mMusicNameTv = null;
        target.mMusicSingerTv = null;
        target.mMusicPoster = null;
        target.mMusicSeekBar = null;
        target.mPlayedForALongTimeTv = null;
        target.mTotalDurationTv = null;
        target.mPlayModeButton = null;
        target.mLastSongButton = null;
        target.mPlayButton = null;
        target.mNextSongButton = null;
        target.mPlayListButton = null;
        target.mLoadingPlay = null;
        target.mMusicPlayLikedButton = null;
        target.mMusicPlayDownloadButton = null;
        target.mMusicPlayMvButton = null;
        target.mMusicPlayMoreButton = null;

        // Removing each listener drops the anonymous listener, and with it the listener's captured
        // reference to the activity; the order of these pairs has no effect.
        closeButtonView.setOnClickListener(null);
        closeButtonView = null;
        playModeButtonView.setOnClickListener(null);
        playModeButtonView = null;
        lastSongButtonView.setOnClickListener(null);
        lastSongButtonView = null;
        playButtonView.setOnClickListener(null);
        playButtonView = null;
        nextSongButtonView.setOnClickListener(null);
        nextSongButtonView = null;
        playListButtonView.setOnClickListener(null);
        playListButtonView = null;
        likedButtonView.setOnClickListener(null);
        likedButtonView = null;
        downloadButtonView.setOnClickListener(null);
        downloadButtonView = null;
        mvButtonView.setOnClickListener(null);
        mvButtonView = null;
        moreButtonView.setOnClickListener(null);
        moreButtonView = null;
    }
}
