/*
 * Draws one participant's tile. Decoded frames are pushed in as RotationBitmap objects, and
 * callers switch rendering on and off, set the volume indicator state, the number label and an
 * optional elapsed-time row. init inflates the layout and binds the six child views. Every other
 * method works on those views, so none may be called before init has run.
 */
package com.vallenix.android.module.interview_jams.interview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.video.data.RotationBitmap;
import com.vallenix.android.module.video.view.AudioVolumeView;
import com.vallenix.android.module.video.view.VideoViewNew;

import unnamed.TimeFormatter5;

public class StudentVideoView extends FbFrameLayout {


    @BindView(R.id.student_number)
    TextView numberView;
    @BindView(R.id.student_video)
    VideoViewNew videoView;
    @BindView(R.id.student_volume)
    AudioVolumeView volumeView;
    @BindView(R.id.student_video_close_image)
    View videoCloseView;
    @BindView(R.id.student_time_group)
    Group timeArea;
    @BindView(R.id.student_time)
    TextView timeView;

    public StudentVideoView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public StudentVideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public StudentVideoView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.interview_jams_live_student_video, this);

        ButterKnife.bind(this);
    }

    /**
     * Exposes the volume view so callers can drive it beyond the open and close states set here.
     */
    public AudioVolumeView getVolumeView() {
        return volumeView;
    }

    /**
     * Only queues the frame on the video view; when and how it is drawn is up to VideoViewNew.
     */
    public void setVideoFrame(RotationBitmap rotationBitmap) {
        videoView.enqueueBitmap(rotationBitmap);
    }

    public void setNumber(String number) {
        numberView.setText(number);
    }

    public void openVolume() {
        volumeView.setState(AudioVolumeView.State.OPEN);
    }

    public void closeVolume() {
        volumeView.setState(AudioVolumeView.State.CLOSE);
    }

    public void setTimeVisible(boolean visible) {
        // GONE rather than INVISIBLE, so every view the Group references stops taking layout
        // space.
        timeArea.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTime(long time) {
        timeView.setText(TimeFormatter5.formatTime(time));
    }

    /**
     * showVideo and hideVideo always change the cover image and frame rendering together. The
     * cover is visible exactly when rendering is off.
     */
    public void showVideo() {
        videoCloseView.setVisibility(View.GONE);
        videoView.setRenderVideo(true);
    }

    /**
     * Frames can still be queued while hidden; only rendering is switched off.
     */
    public void hideVideo() {
        videoCloseView.setVisibility(View.VISIBLE);
        videoView.setRenderVideo(false);

    }
}
