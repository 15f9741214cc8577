/*
 * Plays a solution's audio through a MediaPlayerControl and shows it as a progress bar with the
 * current and total times in mm:ss. render stores the url and title, setMediaPlayControl hands in
 * the player, and the play button, once the delegate's checkState approves, prepares the url if
 * the player is not already on it and then starts playback. Player callbacks go to one
 * MediaPlayerListener, which toggles the play button and starts or stops a self-reposting task
 * that refreshes the times every UPDATE_INTERVAL milliseconds.
 */
package com.vallenix.android.kyzz.ui.question;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.ITextResizable;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.business.question.data.accessory.MediaAccessory;
import com.vallenix.android.kyzz.service.MediaPlayService;
import com.vallenix.android.kyzz.service.MediaPlayerControl;
import com.vallenix.android.kyzz.ui.AudioPlayerView;
import com.vallenix.android.kyzz.ui.UniUbbView;
import com.vallenix.android.kyzz.util.NetworkUtils;

public class SolutionAudioView extends FbLinearLayout implements ITextResizable {
    /**
     * Milliseconds between progress refreshes while the audio plays.
     */
    private static final int UPDATE_INTERVAL = 100;
    private static final String TIME_FORMAT = "%02d:%02d";
    @ViewId(R.id.audio_player)
    private AudioPlayerView audioPlayerView;
    @ViewId(R.id.ubb_title)
    private UniUbbView titleView;
    @ViewId(R.id.text_current)
    private TextView currentView;
    @ViewId(R.id.text_total)
    private TextView totalView;
    private String url;
    private MediaPlayerControl control;
    private Handler handler = new Handler();
    private SolutionAudioViewDelegate delegate;

    public static interface SolutionAudioViewDelegate {
        boolean checkState();
    }

    public void setDelegate(SolutionAudioViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Reposts itself on each run, so after startMessages the chain keeps refreshing the duration
     * and position until clearMessages removes it.
     */
    private Runnable updateTimeTask = new Runnable() {
        @Override
        public void run() {
            int currentPosition = control.getCurrentPosition();
            handler.postDelayed(this, UPDATE_INTERVAL);
            renderDuration(control.getDuration());
            renderCurrentPosition(currentPosition);
        }
    };
    private MediaPlayerListener listener = new MediaPlayerListener();

    public SolutionAudioView(Context context) {
        super(context);
    }

    public SolutionAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolutionAudioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(LinearLayout.VERTICAL);
        inflater.inflate(R.layout.view_solution_audio, this, true);
        Injector.inject(this, this);
        // Dragging stays off until the player reports the url as prepared.
        audioPlayerView.renderDragable(false);
        audioPlayerView.setDelegate(new AudioPlayerView.AudioPlayerViewDelegate() {
            @Override
            public void mediaPlay() {
                // A delegate must be set before play is pressed; when its checkState returns
                // false, playback is refused and the button goes back to the paused look.
                if (delegate.checkState()) {
                    doPlay();
                } else {
                    audioPlayerView.renderPlayOrPause(false);
                }
            }

            @Override
            public void mediaPause() {
                audioPlayerView.renderPlayOrPause(false);
                control.pause();
            }

            @Override
            public void seekTo(float percent, boolean isMouseUp) {
                // The fraction is pulled just below the dragged value and floored at 0, so 0.5 of
                // a 60000 ms clip gives (int)(60000 × 0.4999) = 29994 ms. While dragging, only the
                // display moves and the refresh task stops; the player seeks when the drag is
                // released.
                percent = percent > 0.0001f ? percent - 0.0001f : 0f;
                int position = (int) (control.getDuration() * percent);
                renderCurrentPosition(position);
                if (isMouseUp) {
                    control.seekTo(position);
                } else {
                    listener.onSeeking();
                }
            }
        });
    }

    /**
     * tryToPrepareUrl returns early when there is no url or control, so the listener is registered
     * again here before starting.
     */
    public void doPlay() {
        audioPlayerView.renderPlayOrPause(true);
        tryToPrepareUrl(url);
        control.setMediaPlayerStateChangedListener(listener);
        control.start();
    }

    /**
     * Stores the url that later play and state checks use; an empty description hides the title.
     */
    public void render(int courseId, MediaAccessory mediaAccessory) {
        url = mediaAccessory.getUrl();
        String desc = mediaAccessory.getDesc();
        if (TextUtils.isEmpty(desc)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.render(courseId, mediaAccessory.getDesc());
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void setMediaPlayControl(MediaPlayerControl control) {
        this.control = control;
        // If the player is already on this url, the bar is synced to the player's current state;
        // render must come first so that url is set.
        if (control != null && control.isHandling(url)) {
            renderInitStatus();
        }
    }

    /**
     * A control must already be set, since renderInitStatus reads from it.
     */
    public void onRollIn() {
        L.d(this, "on roll in");
        renderInitStatus();
    }

    private void tryToPrepareUrl(String url) {
        if (url == null || control == null) {
            return;
        }
        renderInitStatus();
        control.setMediaPlayerStateChangedListener(listener);
        // A url the player is not on is prepared fresh, and a positive bar position, such as one
        // dragged to before playing, is applied as the starting point.
        if (!control.isHandling(url)) {
            control.prepare(url);
            int position = audioPlayerView.getProgress();
            if (position > 0) {
                control.seekTo(position);
            }
        }
    }

    private void renderInitStatus() {
        boolean prepared = control.isPrepared(url);
        audioPlayerView.renderDragable(prepared);
        // Audio that is not prepared shows no buffer and cannot be dragged.
        if (prepared) {
            renderDuration(control.getDuration());
            renderCurrentPosition(control.getCurrentPosition());
            renderBuffer(control.getBufferPercentage());
        } else {
            renderBuffer(0);
        }
    }

    public void renderBuffer(int buffer) {
        // Converts a buffer percentage to the bar's millisecond scale: 25 percent of a 200000 ms
        // clip gives 50000.
        int percent = control.getDuration() * buffer / 100;
        audioPlayerView.renderSecondProgress(percent);
    }

    public void renderCurrentPosition(int position) {
        audioPlayerView.renderProgress(position, false);
        currentView.setText(formatTime(position));
    }

    public void renderDuration(int duration) {
        audioPlayerView.renderMax(duration);
        totalView.setText(formatTime(duration));
    }

    private String formatTime(int millionSeconds) {
        // Negative times show as 00:00, and minutes are not wrapped into hours, so 125000 ms gives
        // 02:05 and 3725000 ms gives 62:05.
        millionSeconds = millionSeconds < 0 ? 0 : millionSeconds;
        int totalSeconds = millionSeconds / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60;
        return String.format(TIME_FORMAT, minutes, seconds);
    }


    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyTextColor(currentView, R.color.text_question_desc);
        getThemePlugin().applyTextColor(totalView, R.color.text_solution_audio_duration);
        getThemePlugin().applyTextColor(this, R.id.text_sep, R.color.text_question_desc);
    }

    @Override
    public void adjustFontSize(int realSizeDiff) {
        titleView.adjustFontSize(realSizeDiff);
    }

    /**
     * Turns player state changes into UI updates and starts or stops the refresh task.
     */
    private class MediaPlayerListener implements MediaPlayService.OnMediaPlayerStateChangedListener {
        @Override
        public void onPause() {
            audioPlayerView.renderPlayOrPause(false);
            clearMessages();
        }

        @Override
        public void onStart(boolean onPrepared) {
            audioPlayerView.renderPlayOrPause(true);
            // Any pending refresh is removed first; the task is restarted here only when
            // onPrepared is true.
            clearMessages();
            if (onPrepared) {
                startMessages();
            }
        }

        @Override
        public void onError() {
            // The toast text depends on whether the network is available; in both cases the UI is
            // then reset as it is on a pause.
            if (NetworkUtils.isNetworkAvailable()) {
                L.e(SolutionAudioView.this, "audio error");
                UIUtils.toast(getContext(), "音频出错啦");
            } else {
                UIUtils.toast(getContext(), R.string.network_not_available);
            }
            onPause();
        }

        @Override
        public void onPrepared(int progress) {
            audioPlayerView.renderDragable(true);
            renderDuration(control.getDuration());
            renderCurrentPosition(progress);
            startMessages();
        }

        @Override
        public void onSeeking() {
            clearMessages();
        }

        @Override
        public void onSeekComplete(int position) {
            // Refreshing resumes after a seek; the reported position is not used, because the next
            // tick reads it from the player.
            startMessages();
        }

        @Override
        public void onComplete() {
            // When playback completes, the bar returns to zero and the buffer is emptied.
            onPause();
            renderCurrentPosition(0);
            renderBuffer(0);
        }

        @Override
        public void onBufferUpdate(int percent) {
            renderBuffer(percent);
        }

        private void clearMessages() {
            handler.removeCallbacks(updateTimeTask);
        }

        private void startMessages() {
            handler.postDelayed(updateTimeTask, UPDATE_INTERVAL);
        }
    }
}
