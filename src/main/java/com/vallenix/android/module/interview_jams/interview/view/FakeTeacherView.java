/*
 * Shows a muted, looping recorded video in a tile with a number label, or shows a placeholder view
 * when no path is given. init inflates the layout and binds the three child views. playVideo then
 * sets up and starts the player. pauseVideo and resumeVideo stop and restart the same view, and
 * detaching from the window releases the player.
 */
package com.vallenix.android.module.interview_jams.interview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.videoplayer.FbVideoView;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import unnamed.CollectionUtils2;
import unnamed.EmptyPlaybackListener;
import unnamed.RemoteLogger;

public class FakeTeacherView extends FbFrameLayout {

    @BindView(R.id.fake_teacher_video)
    FbVideoView videoView;
    @BindView(R.id.fake_teacher_number)
    TextView numberView;
    @BindView(R.id.fake_teacher_video_empty)
    View videoEmptyView;

    public FakeTeacherView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public FakeTeacherView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FakeTeacherView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // Inflating with this as the parent attaches the children, so the bind call that follows
        // can find them by id.
        inflater.inflate(R.layout.interview_jams_live_fake_teacher, this);
        // Must come after inflation, because each required view has to exist at bind time.
        ButterKnife.bind(this);

        videoView.setScaleType(4);

    }

    public void setNumber(int number) {
        numberView.setText(String.format("", number));
    }

    public void playVideo(String videoPath) {
        // An empty path never reaches the player: it logs a remote error, shows the placeholder
        // and returns.
        if (CollectionUtils2.isEmpty(videoPath)) {
            RemoteLogger.getInstance().log("error", "interview_jam", null, String.format("live page, empty fake teacher video"));
            videoEmptyView.setVisibility(View.VISIBLE);
            return;
        }
        videoEmptyView.setVisibility(View.GONE);

        videoView.setMediaListener(new EmptyPlaybackListener() {
            // The offset is Math.random() in [0, 1) times the duration. For example, 0.25 × 60000
            // ms seeks to 15000 ms.
            @Override
            public void onFirstPlay() {
                // jump to a random position of the video
                videoView.seekTo((int) (Math.random() * videoView.getDuration()));
            }
        });
        videoView.setVideoPath(videoPath, true);
        // REPEAT_MODE_ALL restarts the clip each time it ends, so it loops for as long as the view
        // plays.
        videoView.getPlayer().setRepeatMode(Player.REPEAT_MODE_ALL);
        // Volume is set to zero only when the player is a SimpleExoPlayer. Any other Player
        // implementation keeps its sound.
        if (videoView.getPlayer() instanceof SimpleExoPlayer) {
            ((SimpleExoPlayer) videoView.getPlayer()).setVolume(0);
        }
        videoView.start();

    }

    /**
     * Calls stop rather than a pause method; resumeVideo calls start on the same view again.
     */
    public void pauseVideo() {
        videoView.stop();
    }

    public void resumeVideo() {
        videoView.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Guards against the field being null, for example after the bindings were cleared.
        if (videoView != null) {
            videoView.release();
        }
    }
}
