/*
 * Landscape form of the mic panel. On top of the base queue view, it manages an outside container
 * that shows the teacher either as a small video or as an info panel with mic state. showTeacher
 * fills the container and picks the mode, while enableVideo and disableVideo switch it and record
 * the choice. renderVideoFrame passes decoded frames on only for the teacher last given to
 * showTeacher. The class also spaces queue rows and registers itself with the presenter activity's
 * lifecycle.
 */
package com.vallenix.android.module.video.refact.webrtc.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.view.player.yuv.YUVVideoView;
import com.opensource.svgaplayer.SVGAImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ViewHelper;
import unnamed.SvgaAnimations;
import unnamed.FrameData;
import unnamed.LifecycleHelper;
import unnamed.DensityUtils;
import unnamed.Consumer;
import androidx.lifecycle.LifecycleObserver;
import unnamed.StringUtil;

public abstract class MicLandBaseView extends MicBaseView implements LifecycleObserver {
    protected ViewGroup container;
    protected YUVVideoView videoView;

    private Speaker videoSpeaker;
    /**
     * Set when the info panel was chosen through disableVideo; while true, showTeacher keeps the
     * info panel even when video could show, until enableVideo clears it.
     */
    private boolean teacherInfoShown = false;

    public MicLandBaseView(Context context, MicBasePresenter presenter, ViewGroup container) {
        super(context, presenter);
        this.container = container;
        // The portrait teacher area is hidden because the teacher is drawn in container instead.
        portTeacherArea.setVisibility(View.GONE);
        micQueueRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every row gets 9dp on both sides; the first adapter position gets 9dp on top and
                // all others 12dp.
                int pos = parent.getChildAdapterPosition(view);
                outRect.left = DensityUtils.dp2px(9);
                outRect.right = DensityUtils.dp2px(9);
                if (pos == 0) {
                    outRect.top = DensityUtils.dp2px(9);
                } else {
                    outRect.top = DensityUtils.dp2px(12);
                }
            }
        });
        LifecycleHelper.addObserver(presenter.activity.getLifecycle(), this);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void showTeacher(Speaker speaker, boolean isPushing, Consumer<Boolean> videoClickListener) {
        // Set before the null check, so a null speaker also stops frames from reaching videoView
        // in renderVideoFrame.
        videoSpeaker = speaker;
        if (speaker == null) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);

            // Inflated once, on the first non-null speaker. videoView stays null until then, and
            // renderVideoFrame guards against that.
            if (container.getChildCount() == 0) {
                LayoutInflater.from(context).inflate(R.layout.video_land_right_teacher, container);
                videoView = container.findViewById(R.id.small_video);
            }

            ViewHelper h = new ViewHelper(container);
            h.setText(R.id.teacher_info_name, speaker.getName());

            // The info panel and the small video overlay each have an audio animation; both follow
            // speaker.isAudioOpen the same way and start only when not already running.
            SVGAImageView teacherInfoAudioAnim = container.findViewById(R.id.teacher_info_audio_anim);
            if (speaker.isAudioOpen()) {
                h.setVisible(R.id.teacher_info_audio_anim, true).setVisible(R.id.teacher_info_audio_anim_placeholder, false);
                if (!teacherInfoAudioAnim.isAnimating()) {
                    SvgaAnimations.playSvga(teacherInfoAudioAnim, "video_mic_speaking.svga", 0, false);
                }
            } else {
                h.setVisible(R.id.teacher_info_audio_anim, false).setVisible(R.id.teacher_info_audio_anim_placeholder, true);
                teacherInfoAudioAnim.stopAnimation();
            }

            h.setVisible(R.id.teacher_info_video_status, isPushing);
            // With a listener, the click only reports true to it and leaves switching to the
            // caller; without one the view switches to video itself.
            h.setOnClickListener(R.id.teacher_info_video_status, v -> {
                if (videoClickListener != null) {
                    videoClickListener.accept(true);
                } else {
                    teacherInfoShown = false;
                    enableVideo();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            videoView.setOpened(speaker.isVideoOpen());

            SVGAImageView smallVideoUserInfoAudioAnim = container.findViewById(R.id.small_video_user_info_audio_anim);
            if (speaker.isAudioOpen()) {
                h.setVisible(R.id.small_video_user_info_audio_anim, true)
                        .setVisible(R.id.small_video_user_info_audio_anim_placeholder, false);
                if (!smallVideoUserInfoAudioAnim.isAnimating()) {
                    SvgaAnimations.playSvga(smallVideoUserInfoAudioAnim, "video_mic_speaking.svga", 0, false);
                }
            } else {
                h.setVisible(R.id.small_video_user_info_audio_anim, false)
                        .setVisible(R.id.small_video_user_info_audio_anim_placeholder, true);
                smallVideoUserInfoAudioAnim.stopAnimation();
            }

            h.setOnClickListener(R.id.small_video_user_info_video_status, view -> {
                if (videoClickListener != null) {
                    videoClickListener.accept(false);
                } else {
                    disableVideo();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });

            // Small video is chosen only when the teacher is pushing, video is open and not
            // filtered, and the info panel has not been picked; e.g. pushing with video open but
            // teacherInfoShown true still shows the info panel.
            if (isPushing && speaker.isVideoOpen() && !speaker.isVideoFiltered() && !teacherInfoShown) {
                showSmallVideo();
            } else {
                showTeacherInfo();
            }
        }
    }

    @Override
    public void renderVideoFrame(int uid, FrameData.YuvPlanes yuvPlanes) {
        // Frames for other uids, and any frame before the teacher layout is inflated, are dropped.
        if (videoSpeaker != null && videoSpeaker.getId() == uid && videoView != null) {
            videoView.onFrame(yuvPlanes);
        }
    }

    @Override
    public void setVideoTime(String time) {
        // Before showTeacher inflates the layout the lookup finds nothing and the time is not set.
        if (container == null) return;
        TextView timeTextView = container.findViewById(R.id.small_video_user_info_time);
        if (timeTextView != null) {
            timeTextView.setText(time);
        }
    }

    @Override
    public void enableVideo() {
        teacherInfoShown = false;
        showSmallVideo();
    }

    @Override
    public void disableVideo() {
        teacherInfoShown = true;
        showTeacherInfo();
    }

    /**
     * The two areas are kept mutually exclusive; neither this method nor showTeacherInfo changes
     * teacherInfoShown.
     */
    public void showSmallVideo() {
        ViewHelper h = new ViewHelper(container);
        h.setVisible(R.id.teacher_info_area, false);
        h.setVisible(R.id.small_video_area, true);
    }

    public void showTeacherInfo() {
        ViewHelper h = new ViewHelper(container);
        h.setVisible(R.id.teacher_info_area, true);
        h.setVisible(R.id.small_video_area, false);
    }

    @Override
    public void showTeacherGroup(String groupTeacher, boolean isMicIn) {
        // The mic label and the video label show the same group teacher text, with isMicIn
        // choosing their colours and selected state; an empty name hides both.
        ViewHelper h = new ViewHelper(container);

        if (StringUtil.isEmpty(groupTeacher)) {
            h.setVisible(R.id.group_mic_teacher, false);
            h.setVisible(R.id.group_video_teacher, false);
        } else {
            h.setVisible(R.id.group_mic_teacher, true);
            h.setText(R.id.group_mic_teacher, groupTeacher);
            h.setTextColor(R.id.group_mic_teacher, Color.parseColor(isMicIn ? "#FF8700" : "#636E92"));
            h.setSelected(R.id.group_mic_teacher, isMicIn);

            h.setVisible(R.id.group_video_teacher, true);
            h.setText(R.id.group_video_teacher, groupTeacher);
            h.setTextColor(R.id.group_video_teacher, Color.parseColor(isMicIn ? "#FFFFFF" : "#636E92"));
            h.setSelected(R.id.group_video_teacher, isMicIn);
        }
    }
}
