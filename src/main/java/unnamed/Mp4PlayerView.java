/*
 * Plays an MP4 through FbVideoView, drawing frames on a TextureView inside an
 * AspectRatioFrameLayout, and shows a loading indicator in the same layout. The constructor builds
 * this view stack in eventsLayout. The presenter drives playback through the Player2 methods,
 * which mostly delegate to the video view and its ExoPlayer instance. Video size reports resize
 * the aspect frame, and orientation changes are passed on to the loading controller.
 */
package unnamed;

import android.view.TextureView;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.module.video.refact.mp4.Mp4PlayerPresenter;
import com.vallenix.android.videoplayer.FbVideoView;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.video.VideoListener;

public class Mp4PlayerView implements IndexCallback, Mp4PlayerPresenter.Player2 {
    private FbVideoView videoView;
    private TextureView textureView;
    private AspectRatioFrameLayout aspectLayout;
    private LoadingViewController loadingController;

    public Mp4PlayerView(ConstraintLayout eventsLayout) {
        videoView = new FbVideoView(eventsLayout.getContext());
        // The video view fills the layout, and the aspect frame is added after it, so the frame is
        // drawn on top and centred by its four parent constraints.
        ViewUtils.addViewMatchParent(eventsLayout, videoView);
        aspectLayout = new AspectRatioFrameLayout(eventsLayout.getContext());
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        aspectLayout.setLayoutParams(lp);
        eventsLayout.addView(aspectLayout);
        textureView = new TextureView(eventsLayout.getContext());
        textureView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Index 0 places the texture first inside the aspect frame, so any child added to the
        // frame later is drawn above it.
        aspectLayout.addView(textureView, 0);
        // The same layout serves as both the portrait and the landscape layout, so the loading
        // indicator never changes parent.
        loadingController = new LoadingViewController(eventsLayout, eventsLayout);
    }

    @Override
    public void setSource(String videoPath, MediaCacheConfig config) {
        videoView.setVideoPath(videoPath, config);
        // The texture view is attached after the path is set and before playback starts, so the
        // first frames have a surface to draw on.
        videoView.setVideoTextureView(textureView);
        videoView.setVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                // A zero width or height falls back to 1:1 to avoid dividing by zero. For example,
                // 1920x1080 with pixel ratio 1 gives about 1.78.
                float ratio = (height == 0 || width == 0) ? 1 : (width * pixelWidthHeightRatio / height);
                // A 90 or 270 degree rotation swaps the axes, so 1.78 becomes about 0.5625, a tall
                // frame.
                if (unappliedRotationDegrees == 90 || unappliedRotationDegrees == 270) {
                    ratio = 1 / ratio;
                }
                aspectLayout.setAspectRatio(ratio);
            }
        });
        // Setting a source starts playback at once; start() is only needed to resume after a
        // pause.
        videoView.start();
    }

    @Override
    public void start() {
        videoView.start();
    }

    @Override
    public void pause() {
        videoView.pause();
    }

    @Override
    public void release() {
        videoView.release();
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public float getSpeed() {
        PlaybackParameters parameters = videoView.getPlayer().getPlaybackParameters();
        // If the player reports no parameters, normal speed 1 is reported.
        return parameters == null ? 1 : parameters.speed;
    }

    @Override
    public void setSpeed(float speed) {
        videoView.getPlayer().setPlaybackParameters(new PlaybackParameters(speed));
    }

    @Override
    public long getDuration() {
        // ExoPlayer's C.TIME_UNSET, which means the length is not known yet, is mapped to -1.
        return videoView.getDuration() == C.TIME_UNSET ? -1 : videoView.getDuration();
    }

    @Override
    public void seekTo(int timeMs) {
        videoView.seekTo(timeMs);
    }

    @Override
    public void stop() {
        // stop and reset do not affect playback: stop shows the loading indicator and reset hides
        // it.
        loadingController.show();
    }

    @Override
    public void reset() {
        loadingController.hide();
    }

    @Override
    public void setListener(PlaybackListener listener) {
        videoView.setMediaListener(listener);
    }

    @Override
    public void onPositionChange(int screenIndex) {
        loadingController.onPositionChange(screenIndex);
    }
}
