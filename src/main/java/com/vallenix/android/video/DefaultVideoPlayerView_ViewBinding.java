/*
 * Connects DefaultVideoPlayerView's @BindView fields to the views in its inflated layout, and
 * clears them again on unbind. ButterKnife.bind locates this class by the target's class name and
 * runs the constructor, which looks up each id under source and checks the view's type. unbind
 * nulls the same fields and can succeed only once.
 */
package com.vallenix.android.video;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.videoplayer.R;
import com.google.android.exoplayer2.ui.PlayerView;
import com.opensource.svgaplayer.SVGAImageView;

import butterknife.internal.Utils;

public class DefaultVideoPlayerView_ViewBinding implements Unbinder {
    /**
     * Held until unbind. A null value marks the bindings as already cleared.
     */
    private DefaultVideoPlayerView target;

    public DefaultVideoPlayerView_ViewBinding(DefaultVideoPlayerView target, View source) {
        this.target = target;

        // A missing id or a wrong view type fails here at bind time. The quoted text names the
        // field in that error.
        target.playerView = Utils.findRequiredViewAsType(source, R.id.video, "field 'playerView'", PlayerView.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.video_loading, "field 'loadingView'", SVGAImageView.class);
        target.coverView = Utils.findRequiredViewAsType(source, R.id.video_cover, "field 'coverView'", ImageView.class);
        target.playBtn = Utils.findRequiredViewAsType(source, R.id.video_bar_play, "field 'playBtn'", ImageView.class);
        target.timeCurrView = Utils.findRequiredViewAsType(source, R.id.video_bar_time_curr, "field 'timeCurrView'", TextView.class);
        target.timeTotalView = Utils.findRequiredViewAsType(source, R.id.video_bar_time_total, "field 'timeTotalView'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.video_bar_progress, "field 'progressBar'", SeekBar.class);
        target.fullscreenView = Utils.findRequiredViewAsType(source, R.id.video_bar_fullscreen, "field 'fullscreenView'", ImageView.class);
        target.speedView = Utils.findRequiredViewAsType(source, R.id.video_speed, "field 'speedView'", TextView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'titleView'", TextView.class);
        target.backView = Utils.findRequiredViewAsType(source, R.id.video_back, "field 'backView'", ImageView.class);
        target.topBar = Utils.findRequiredViewAsType(source, R.id.video_bar_top, "field 'topBar'", ViewGroup.class);
        target.bottomBar = Utils.findRequiredViewAsType(source, R.id.video_bar_bottom, "field 'bottomBar'", ViewGroup.class);
    }

    public void unbind() {
        DefaultVideoPlayerView target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled here, so any field added there must be
        // added here too.
        target.playerView = null;
        target.loadingView = null;
        target.coverView = null;
        target.playBtn = null;
        target.timeCurrView = null;
        target.timeTotalView = null;
        target.progressBar = null;
        target.fullscreenView = null;
        target.speedView = null;
        target.titleView = null;
        target.backView = null;
        target.topBar = null;
        target.bottomBar = null;
    }
}
