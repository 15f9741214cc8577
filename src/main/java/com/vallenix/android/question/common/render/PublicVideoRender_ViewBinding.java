/*
 * Assigns the render's video player and tip container fields from views found by id under a given
 * root, and nulls them on unbind. Binding fails with the field's name if either view is missing or
 * of the wrong type.
 */
package com.vallenix.android.question.common.render;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.question.common.R;
import com.vallenix.android.videoplayer.FbVideoPlayerView;

import butterknife.internal.Utils;

public class PublicVideoRender_ViewBinding implements Unbinder {
    private PublicVideoRender target;

    @UiThread
    public PublicVideoRender_ViewBinding(PublicVideoRender target, View source) {
        this.target = target;

        target.videoView = Utils.findRequiredViewAsType(source, R.id.solution_member_video, "field 'videoView'", FbVideoPlayerView.class);
        target.tipContainer = Utils.findRequiredViewAsType(source, R.id.solution_member_video_tip_container, "field 'tipContainer'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Nulling target before the fields means a second unbind throws instead of clearing again.
        PublicVideoRender target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.videoView = null;
        target.tipContainer = null;
    }
}
