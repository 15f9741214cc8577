/*
 * Shows a camp summary video step inside a lockable row and owns its player. bindContent shows the
 * container only for unlocked steps, and bindVideo inflates the player view once, then reuses it
 * on later binds. The holder keeps the player so pause and release can reach it from outside. When
 * playback ends, the step is reported through stepClick and the optional listener is told, with
 * this holder passed in.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.data.CampReportStep;
import com.vallenix.android.module.kaoyan.training.data.CampSummary;
import com.vallenix.android.videoplayer.FbVideoPlayerView;

class CampVideoStepHolder extends LockableStepViewHolder {

    /**
     * May be null; if so, the end of playback only reports the step.
     */
    private CampSummaryAdapter.VideoPauseListener videoListener;
    /**
     * Set on each unlocked bind and stays null until then, so pause and release do nothing before
     * the first bind.
     */
    private FbVideoPlayerView videoPlayer;

    public CampVideoStepHolder(ViewGroup parent, CampSummaryAdapter.VideoPauseListener videoListener) {
        super(parent);
        this.videoListener = videoListener;
    }

    @Override
    protected void bindContent(CampSummary summary, CampReportStep step, Callback2<CampReportStep, Boolean> stepClick) {
        super.bindContent(summary, step, stepClick);
        ViewGroup container = itemView.findViewById(R.id.content_container);
        container.setVisibility(step.isUnLocked() ? View.VISIBLE : View.GONE);
        if (step.isUnLocked()) {
            bindVideo(summary, (CampReportStep.VideoStep) step, stepClick, container);
        }
    }

    void pause() {
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    private void bindVideo(CampSummary summary, CampReportStep.VideoStep step, Callback2<CampReportStep, Boolean> stepClick, ViewGroup container) {
        final FbVideoPlayerView videoPlayerView = container.findViewById(R.id.video);
        View child;
        // An existing player means the step view was already inflated, so the first child is
        // reused rather than adding a second one.
        if (videoPlayerView != null) {
            child = container.getChildAt(0);
        } else {
            child = StepViewFactory.createStepView(step, container);
            container.addView(child);
        }
        ImageView coverView = child.findViewById(R.id.cover);
        View videoPlayButton = child.findViewById(R.id.video_play);

        videoPlayer = container.findViewById(R.id.video);
        videoPlayer.setVisibility(View.VISIBLE);
        coverView.setImageResource(R.drawable.camp_video_cover);
        // bindVideo is only reached for unlocked steps, so this outer cover is hidden and the
        // player's own cover shows instead.
        coverView.setVisibility(step.isUnLocked() ? View.GONE : View.VISIBLE);
        coverView.setEnabled(step.isUnLocked());
        videoPlayButton.setVisibility(View.GONE);
        ImageView fbVideoPlayerCoverView = videoPlayer.getCoverView();
        fbVideoPlayerCoverView.setImageResource(R.drawable.camp_video_cover);
        fbVideoPlayerCoverView.setEnabled(step.isUnLocked());
        // The player carries its step as a tag, so code holding only the view can find which step
        // it plays.
        videoPlayer.setTag(step);
        videoPlayer.setVideo("", step.getVideoUrl(), new EmptyPlaybackListener() {

            @Override
            public void onEnded() {
                super.onEnded();
                // Finishing the video is reported as completing the step, before the listener is
                // told.
                stepClick.apply(step);

                if (videoListener != null) {
                    videoListener.pauseOtherVideo(CampVideoStepHolder.this);
                }
            }
        });
    }

    public void release() {
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

}
