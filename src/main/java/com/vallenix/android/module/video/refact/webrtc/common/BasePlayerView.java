/*
 * Base view layer of the WebRTC player. The constructor inflates the player layout into the given
 * container and binds its child views. Presenter callbacks then switch the main area between the
 * keynote (slides) and the current speaker's YUV video. The same callbacks show the microphone
 * speaker badge and the landscape-only top message. Four shared fields drive the cover overlay:
 * ready, keynoteLoaded, speakerMode and showingPpt. Each change to one of them is followed by
 * updateCoverVisibility. onEngineStatus must run before getKeynotePage or getModel. Subclasses
 * react to orientation through the empty onLandscapeChanged hook.
 */
package com.vallenix.android.module.video.refact.webrtc.common;

import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.data.Message;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.engine.BaseEngine;
import com.vallenix.android.module.video.view.MarqueeTextView;
import com.vallenix.android.module.video.view.keynote.KeynotePresenter;
import com.vallenix.android.module.video.view.keynote.VideoKeynoteView;
import com.vallenix.android.module.video.view.player.yuv.YUVVideoView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.DisplayUtils;
import unnamed.FrameData;
import unnamed.IndexCallback;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import unnamed.ModelProvider;
import unnamed.PageBitmapCache;
import unnamed.MicContract;
import unnamed.TimeFormatter5;
import unnamed.UiHelper;
import unnamed.UserSession;
import unnamed.ValueConsumer;
import unnamed.ViewBinder;
import unnamed.ViewUtils;

public abstract class BasePlayerView implements IndexCallback, ModelProvider, MicContract.VideoView,
        PlayerPresenter.PlayerEventListener, LifecycleObserver {

    /**
     * speakerMode takes one of these three values; isCoverShown treats any value above modeNone as
     * "a speaker is on screen".
     */
    private final int modeNone = 0;
    private final int modeMic = 1;
    private final int modeCamera = 2;
    protected View rootView;
    @BindView(R.id.player_cover_container)
    protected ViewGroup coverContainer;
    @BindView(R.id.player_cover_title)
    protected TextView coverTitleView;
    @BindView(R.id.player_cover_teacher_name)
    protected TextView coverTeacherNameView;
    @BindView(R.id.player_cover_time)
    protected TextView coverTimeView;
    @BindView(R.id.player_keynote)
    protected VideoKeynoteView keynoteView;
    @BindView(R.id.player_big_video)
    protected YUVVideoView bigVideoView;
    @BindView(R.id.land_top_message_area)
    protected ViewGroup landTopMessageArea;
    @BindView(R.id.land_top_message)
    MarqueeTextView landTopMessageView;
    protected MicBasePresenter micPresenter;
    @BindView(R.id.player_mic_curr_speaker_container)
    protected ViewGroup micCurrSpeakerContainer;
    @BindView(R.id.player_mic_ppt_video_switch)
    protected ImageView micPptVideoSwitchView;
    /**
     * Receives the keynote's new size from onSizeChanged; it may stay null, and size changes are
     * then dropped.
     */
    private ValueConsumer<PointF> keynoteTouchConsumer;
    private KeynotePresenter keynotePresenter;
    private Speaker currentSpeaker;
    private Message landTopMessage;
    /**
     * The cover is hidden by the load state only when both this flag and keynoteLoaded are true.
     */
    private boolean ready = false;
    private boolean keynoteLoaded = false;
    private int speakerMode = modeNone;
    private LifecycleOwner lifecycleOwner;
    /**
     * True while the keynote is displayed instead of the speaker video; only setVideoDisplay and
     * hideLargeSpeaker write it.
     */
    private boolean showingPpt = false;
    private boolean landscapeMode = false;

    public BasePlayerView(LifecycleOwner lifecycleOwner, ViewGroup viewGroup) {
        // Inflating with a root attaches the layout to viewGroup, and binding against viewGroup
        // resolves every @BindView id; a missing id makes the binding throw.
        LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_webrtc_player_view, viewGroup);
        ButterKnife.bind(this, viewGroup);
        this.rootView = viewGroup;
        this.lifecycleOwner = lifecycleOwner;
    }

    public void setMicPresenter(MicBasePresenter micPresenter) {
        this.micPresenter = micPresenter;
    }

    @Override
    public void onReady() {
        ready = true;
        updateCoverVisibility();
    }

    public void setKeynoteTouchConsumer(ValueConsumer<PointF> keynoteTouchConsumer) {
        this.keynoteTouchConsumer = keynoteTouchConsumer;
    }

    @Override
    public void onEngineStatus(String accessToken, Episode episode, BaseEngine engine) {
        // keynotePresenter is created only here; getKeynotePage and getModel use it without
        // a null check.
        keynotePresenter = new KeynotePresenter(keynoteView.getContext(), lifecycleOwner, accessToken, episode, engine, keynoteView,
                new KeynotePresenter.KeynoteLoadListener() {
                    @Override
                    public void onLoadSuccess() {
                        keynoteLoaded = true;
                        updateCoverVisibility();
                    }

                    @Override
                    public void onLoadFailed() {
                        UiHelper.showToast("课件下载失败");
                    }

                    @Override
                    public void onLoadStart() {
                    }

                    @Override
                    public void onSizeChanged(PointF sizeF) {
                        if (keynoteTouchConsumer != null) {
                            keynoteTouchConsumer.accept(sizeF);
                        }
                    }
                });
    }

    @Override
    public void onCountdown(int i) {
        // A countdown clears keynote strokes and drops any pending top message.
        keynoteView.clearStrokes();
        onTopMessageCanceled();
    }

    public View getKeynoteImageView() {
        return keynoteView.getImageView();
    }

    public int getKeynotePage() {
        return keynotePresenter.getPageIndex();
    }

    @Override
    public PageBitmapCache getModel() {
        return keynotePresenter.getPageRenderer();
    }

    @Override
    public void onEpisodeChanged(Episode episode) {
        coverTitleView.setText(episode.getTitle());
        // The episode's teacher is dereferenced without a check, so it must be non-null.
        coverTeacherNameView.setText(episode.getTeacher().getName());
        String format = "上课时间: %s %s-%s";
        coverTimeView.setText(String.format(format,
                TimeFormatter5.formatDate(episode.getStartTime()),
                TimeFormatter5.formatTime(episode.getStartTime()),
                TimeFormatter5.formatTime(episode.getEndTime())));
        updateCoverVisibility();
    }

    /**
     * Example: in modeMic with video displayed, the cover is GONE. In modeNone with ready true but
     * keynoteLoaded false, it is VISIBLE. It becomes GONE once both load flags are true.
     */
    private void updateCoverVisibility() {
        if (isCoverShown()) {
            coverContainer.setVisibility(View.GONE);
        } else {
            coverContainer.setVisibility((ready && keynoteLoaded) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Despite the name, true means a speaker's video, not the keynote, is on screen, and in that
     * case the cover is hidden.
     */
    private boolean isCoverShown() {
        return speakerMode > 0 && !showingPpt;
    }

    @Override
    public void showLargeSpeaker(Speaker speaker) {
        currentSpeaker = speaker;
        speakerMode = modeCamera;
        // A null speaker counts as video closed, so the video view is closed and the keynote stays
        // displayed.
        boolean videoOpen = speaker != null && speaker.isVideoOpen();
        bigVideoView.setOpened(videoOpen);
        // Video is displayed only if it is open and the user has not switched to slides, which
        // keeps a PPT choice across speaker updates.
        setVideoDisplay(videoOpen && !showingPpt);
    }

    @Override
    public void showBoxSpeaker(Speaker speaker) {
        currentSpeaker = speaker;
        speakerMode = modeMic;
        boolean videoOpen = speaker != null && speaker.isVideoOpen();
        bigVideoView.setOpened(videoOpen);
        setVideoDisplay(videoOpen && !showingPpt);
        // The slides/video switch appears only in box (mic) mode, and its click listener is
        // replaced on every call.
        micPptVideoSwitchView.setVisibility(View.VISIBLE);
        micPptVideoSwitchView.setOnClickListener(view -> onMicPptSwitchClick(view));
    }

    private void onMicPptSwitchClick(View view) {
        // Passing showingPpt as showVideo flips the display; when showingPpt is true, video is
        // shown and showingPpt becomes false.
        setVideoDisplay(showingPpt);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void hideLargeSpeaker() {
        // This resets to the plain keynote layout: no speaker mode, switch hidden, video closed
        // and hidden.
        speakerMode = modeNone;
        showingPpt = false;
        bigVideoView.setOpened(false);
        micPptVideoSwitchView.setVisibility(View.GONE);
        bigVideoView.setVisibility(View.GONE);
        keynoteView.setVisibility(View.VISIBLE);
    }

    @Override
    public void renderVideoFrame(int userId, FrameData.YuvPlanes yuvPlanes) {
        // Frames from any user other than the current speaker are dropped.
        if (currentSpeaker != null && userId == currentSpeaker.getId()) {
            bigVideoView.onFrame(yuvPlanes);
        }
    }

    @Override
    public void updateMicSpeaker(int mode, boolean videoShown, Speaker speaker) {
        if (speaker == null) {
            micCurrSpeakerContainer.setVisibility(View.GONE);
            return;
        }
        // Mode 0 shows the camera icon, which is "on" only when videoShown and the speaker's own
        // video are both true; the user's own entry is labelled "我的发言".
        if (mode == 0) {
            new ViewBinder(micCurrSpeakerContainer)
                    .setVisibility(R.id.player_mic_curr_speaker_mic_status, View.GONE)
                    .setVisibility(R.id.player_mic_curr_speaker_camera_status, View.VISIBLE)
                    .setImageResource(R.id.player_mic_curr_speaker_camera_status, (videoShown && speaker.isVideoOpen()) ?
                            R.drawable.video_player_curr_mic_video_on : R.drawable.video_player_curr_mic_video_off)
                    .setText(R.id.player_mic_curr_speaker_name, UserSession.isSelf(speaker.getId()) ? "我的发言" : speaker.getName());
            micCurrSpeakerContainer.setVisibility(View.VISIBLE);
        } else if (mode == 1) {
            new ViewBinder(micCurrSpeakerContainer)
                    .setVisibility(R.id.player_mic_curr_speaker_mic_status, View.VISIBLE)
                    .setVisibility(R.id.player_mic_curr_speaker_camera_status, View.GONE)
                    .setText(R.id.player_mic_curr_speaker_name, String.format("%s. %s 发言中...", speaker.getMicId() + 1, UserSession.isSelf(speaker.getId()) ? "我" : speaker.getName()));
            micCurrSpeakerContainer.setVisibility(View.VISIBLE);
        } else {
            // Any mode other than 0 or 1 hides the badge.
            micCurrSpeakerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPositionChange(int position) {
        // The position is tested as an orientation value; the top message shows only when a
        // message is pending and that orientation is landscape.
        onLandscapeChanged(isLandscapeMode());
        landTopMessageArea.setVisibility(landTopMessage != null && ViewUtils.isLandscapeOrientation(position) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMessage(Message message) {
        landTopMessage = message;
        landTopMessageView.setText(DisplayUtils.formatMessage(message));
        // Unlike onPositionChange, this reads the orientation from the current resources.
        landTopMessageArea.setVisibility(ViewUtils.isLandscape(landTopMessageArea.getResources()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTopMessageCanceled() {
        landTopMessage = null;
        landTopMessageView.setText("");
        landTopMessageArea.setVisibility(View.GONE);
    }

    public void setLandscape(boolean landscapeMode) {
        this.landscapeMode = landscapeMode;
        onLandscapeChanged(isLandscapeMode());
    }

    protected boolean isLandscapeMode() {
        // Both the device configuration and the flag from setLandscape must say landscape.
        return ViewUtils.isLandscape(rootView.getResources()) && landscapeMode;
    }

    public void setVideoDisplay(boolean showVideo) {
        // showingPpt is updated before the visibility calls so that updateCoverVisibility at the
        // end sees the new state.
        showingPpt = !showVideo;
        bigVideoView.setVisibility(showVideo ? View.VISIBLE : View.GONE);
        keynoteView.setVisibility(showVideo ? View.GONE : View.VISIBLE);
        // The switch icon is only refreshed while the switch is visible, which happens in
        // box-speaker mode.
        if (micPptVideoSwitchView.getVisibility() == View.VISIBLE) {
            micPptVideoSwitchView.setImageResource(showVideo ? R.drawable.video_mic_switch_video_mode : R.drawable.video_mic_switch_ppt_mode);
        }
        updateCoverVisibility();
    }

    /**
     * Empty by default; setLandscape and onPositionChange call it with the combined result of
     * isLandscapeMode().
     */
    protected void onLandscapeChanged(boolean landscapeMode) {
    }
}
