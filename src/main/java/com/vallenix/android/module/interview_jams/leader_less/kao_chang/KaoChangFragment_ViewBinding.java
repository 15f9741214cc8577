/*
 * ButterKnife binding for KaoChangFragment. The constructor looks up each annotated view by id in
 * the inflated layout and assigns it to the matching fragment field. findRequiredViewAsType fails
 * when a view is absent or has another type. unbind nulls those fields and may run only once.
 */
package com.vallenix.android.module.interview_jams.leader_less.kao_chang;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.interview_jams.leader_less.view.SpeakerVideoView;
import com.vallenix.android.module.interview_jams.leader_less.view.TeacherVideosView;
import com.vallenix.android.module.video.view.player.yuv.YUVGLTextureView;

import butterknife.internal.Utils;

public class KaoChangFragment_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, which is how a repeated unbind is detected.
     */
    private KaoChangFragment target;

    public KaoChangFragment_ViewBinding(KaoChangFragment target, View source) {
        this.target = target;

        // The quoted field name is used in the failure message when the lookup finds nothing or
        // the wrong type.
        target.glTextureView = Utils.findRequiredViewAsType(source, R.id.gl_texture_view, "field 'glTextureView'", YUVGLTextureView.class);
        target.teacherVideosView = Utils.findRequiredViewAsType(source, R.id.teacher_videos, "field 'teacherVideosView'", TeacherVideosView.class);
        target.bigSpeakerVideoView = Utils.findRequiredViewAsType(source, R.id.big_video_view, "field 'bigSpeakerVideoView'", SpeakerVideoView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager2.class);
        target.dotsIndicator = Utils.findRequiredViewAsType(source, R.id.dots_indicator, "field 'dotsIndicator'", DotsIndicator.class);
    }

    @Override
    public void unbind() {
        KaoChangFragment target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the fragment holds no references to these views, so any later use of a field
        // reads null.
        target.glTextureView = null;
        target.teacherVideosView = null;
        target.bigSpeakerVideoView = null;
        target.viewPager = null;
        target.dotsIndicator = null;
    }
}
