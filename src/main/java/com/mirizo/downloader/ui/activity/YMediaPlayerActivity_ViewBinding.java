/*
 * Extends the base media player binding with one field: the base constructor binds the shared
 * fields first, then the YouTubePlayerView is looked up by id. unbind() clears that field before
 * handing off to the base unbind().
 */
package com.mirizo.downloader.ui.activity;

import android.view.View;

import butterknife.internal.Utils;

import com.mirizo.downloader.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class YMediaPlayerActivity_ViewBinding extends BaseMediaPlayerActivity_ViewBinding {
    /**
     * A separate typed reference to the same activity, used only for the field this subclass adds.
     */
    private YMediaPlayerActivity target;

    public YMediaPlayerActivity_ViewBinding(YMediaPlayerActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mYouTubePlayerView = Utils.findRequiredViewAsType(source, R.id.ytb_view, "field 'mYouTubePlayerView'", YouTubePlayerView.class);
    }

    @Override
    public void unbind() {
        // Throws on a second call before the base unbind() is reached.
        YMediaPlayerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mYouTubePlayerView = null;

        super.unbind();
    }
}
