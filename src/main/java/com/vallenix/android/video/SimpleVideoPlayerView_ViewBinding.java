/*
 * Binds SimpleVideoPlayerView's four @BindView fields to views found by id in its inflated layout,
 * and nulls them on unbind. ButterKnife.bind in the view's constructor runs this constructor,
 * where a missing id or wrong view type fails. A second unbind throws IllegalStateException.
 */
package com.vallenix.android.video;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.vallenix.android.videoplayer.R;
import com.google.android.exoplayer2.ui.PlayerView;
import com.opensource.svgaplayer.SVGAImageView;

import butterknife.internal.Utils;

public class SimpleVideoPlayerView_ViewBinding implements Unbinder {
    /**
     * Held until unbind. A null value marks the bindings as already cleared.
     */
    private SimpleVideoPlayerView target;

    public SimpleVideoPlayerView_ViewBinding(SimpleVideoPlayerView target, View source) {
        this.target = target;

        target.playerView = Utils.findRequiredViewAsType(source, R.id.simple_player_view, "field 'playerView'", PlayerView.class);
        target.coverView = Utils.findRequiredViewAsType(source, R.id.simple_player_cover, "field 'coverView'", ImageView.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.video_loading, "field 'loadingView'", SVGAImageView.class);
        target.playBtnView = Utils.findRequiredViewAsType(source, R.id.simple_player_play_btn, "field 'playBtnView'", ImageView.class);
    }

    public void unbind() {
        SimpleVideoPlayerView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // These are the same four fields set in the constructor. Adding a binding means adding its
        // reset here.
        target.playerView = null;
        target.coverView = null;
        target.loadingView = null;
        target.playBtnView = null;
    }
}
