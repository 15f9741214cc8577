/*
 * Adds landscape microphone controls to the base player view: a poor-network panel, a countdown of
 * remaining mic time, and icons for the user's own camera and microphone whose taps call into the
 * MicPresenter. Room-info events drive it. onMicTimeChanged fills the countdown, and
 * onMicStateChanged sets the icons' visibility, images and tap actions from the user's mic status
 * code and speaker permissions. The codes in micStatusCodes decide when the mic icon can appear,
 * and the switch in updateMineControls maps each code to an icon and a tap action. setMicPresenter
 * must be called before those icons are tapped.
 */
package com.vallenix.android.module.video.refact.webrtc.live;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.refact.webrtc.common.BasePlayerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import androidx.lifecycle.LifecycleOwner;
import unnamed.ViewBinder;
import unnamed.ViewUtils;

class LivePlayerView extends BasePlayerView implements LivePlayerPresenter.LiveView {
    /**
     * Mic status codes for which the user's mic icon may be shown, given audio permission.
     */
    private static List<Integer> micStatusCodes = new ArrayList<>();

    static {
        micStatusCodes.add(10);
        micStatusCodes.add(11);
        micStatusCodes.add(12);
        micStatusCodes.add(21);
        micStatusCodes.add(20);
    }

    /**
     * Kept here as well as in the base class so the tap handlers can call it; only setMicPresenter
     * sets it.
     */
    private MicPresenter micPresenter2;
    private View micFullscreenPanel;
    /**
     * Last value passed to setPoorNetwork, reapplied on orientation changes.
     */
    private boolean poorNetwork;
    @BindView(R.id.player_mic_fullscreen_countdown_container)
    protected View micFullscreenCountdownContainer;
    @BindView(R.id.player_mic_fullscreen_mine_camera_state)
    protected ImageView micFullscreenMineCameraStatusView;
    @BindView(R.id.player_mic_fullscreen_mine_mic_state)
    protected ImageView micFullscreenMineMicStatusView;

    LivePlayerView(LifecycleOwner lifecycleOwner, ViewGroup rootView, View micFullscreenPanel) {
        super(lifecycleOwner, rootView);
        this.micFullscreenPanel = micFullscreenPanel;
    }

    @Override
    public void setPoorNetwork(boolean poorNetwork) {
        this.poorNetwork = poorNetwork;
        micFullscreenPanel.setVisibility(poorNetwork ? View.VISIBLE : View.GONE);
    }

    public void setMicPresenter(MicPresenter micPresenter) {
        super.setMicPresenter(micPresenter);
        micPresenter2 = micPresenter;
    }

    @Override
    public void onLandscapeChanged(boolean landscape) {
        super.onLandscapeChanged(landscape);

        // Re-applies the stored flag after the base class has handled the change, and only once a
        // mic presenter is set.
        if (micPresenter2 != null) {
            boolean poorNetwork = this.poorNetwork;
            setPoorNetwork(poorNetwork);
        }
    }

    @Override
    public void onMicTimeChanged(RoomInfo roomInfo) {
        // The countdown shows only in landscape, with room info and a nonzero remaining time;
        // otherwise it is hidden.
        if (!isLandscapeMode() || roomInfo == null
                || roomInfo.getMicTimeRemain() == 0) {
            micFullscreenCountdownContainer.setVisibility(View.GONE);
            return;
        }

        int remainSeconds = roomInfo.getMicTimeRemain();
        // Minutes and seconds are each split into two digits, so 125 s gives 2 min 5 s and the
        // digits 0, 2, 0, 5.
        int minutes = remainSeconds / 60;
        int seconds = remainSeconds % 60;

        new ViewBinder(micFullscreenCountdownContainer)
                .setText(R.id.player_countdown_minute_decimal, minutes / 10 + "")
                .setText(R.id.player_countdown_minute, minutes % 10 + "")
                .setText(R.id.player_countdown_second_decimal, seconds / 10 + "")
                .setText(R.id.player_countdown_second, seconds % 10 + "");
        micFullscreenCountdownContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMicStateChanged(RoomInfo roomInfo) {
        updateMineStatusIcons(roomInfo);
        // updateMineControls reads room info directly, so it runs only when room info is present;
        // updateMineStatusIcons handles null itself.
        if (roomInfo != null) {
            updateMineControls(roomInfo);
        }
    }

    private void updateMineStatusIcons(RoomInfo roomInfo) {
        if (roomInfo == null || !isLandscapeMode()) {
            micFullscreenMineCameraStatusView.setVisibility(View.GONE);
            micFullscreenMineMicStatusView.setVisibility(View.GONE);
        } else {
            Speaker mineSpeaker = roomInfo.getMineSpeaker();
            if (mineSpeaker == null) {
                micFullscreenMineCameraStatusView.setVisibility(View.GONE);
                micFullscreenMineMicStatusView.setVisibility(View.GONE);
                return;
            }

            int mineMicStatus = roomInfo.getMineMicStatus();
            // The camera icon needs status 12, an open video mic in the room and video permission
            // for the user's speaker.
            boolean cameraVisible = 12 == mineMicStatus
                    && roomInfo.isVideoMicOpen
                    && mineSpeaker.hasVideoPermission();
            ViewUtils.setVisible(micFullscreenMineCameraStatusView, cameraVisible);

            boolean micVisible = (micStatusCodes.contains(mineMicStatus))
                    && mineSpeaker.hasAudioPermission();
            ViewUtils.setVisible(micFullscreenMineMicStatusView, micVisible);
        }
    }

    public void updateMineControls(RoomInfo roomInfo) {
        Speaker mineSpeaker = roomInfo.getMineSpeaker();
        boolean videoOpen = mineSpeaker != null && mineSpeaker.isVideoOpen();
        micFullscreenMineCameraStatusView.setImageResource(
                videoOpen
                        ? R.drawable.video_player_mic_camera_off
                        : R.drawable.video_player_mic_camera_on
        );
        // The tap handler captures videoOpen at bind time and asks for the opposite capture state;
        // a new room state rebinds it.
        micFullscreenMineCameraStatusView.setOnClickListener(view -> onCameraClick(videoOpen, view));

        int audioState = roomInfo.getMineMicStatus();
        // Each handled code sets both the icon and the tap action; codes not listed keep whatever
        // icon and action were set before.
        switch (audioState) {
            // Code 21 shows the audio-off icon and a tap calls setLocalAudioMuted(true); code 20
            // shows audio-on and a tap calls it with false.
            case 21:
                micFullscreenMineMicStatusView.setImageResource(R.drawable.video_player_mic_audio_off);
                micFullscreenMineMicStatusView.setOnClickListener(this::onMicPptSwitchClick);
                break;
            case 20:
                micFullscreenMineMicStatusView.setImageResource(R.drawable.video_player_mic_audio_on);
                micFullscreenMineMicStatusView.setOnClickListener(this::onMicMuteClick);
                break;
            // Codes 11 and 12 make a tap call cancelMicOrQueue, and code 10 makes it call
            // requestMic.
            case 11:
            case 12:
                micFullscreenMineMicStatusView.setImageResource(R.drawable.video_player_mic_audio_off);
                micFullscreenMineMicStatusView.setOnClickListener(this::onMicSwitchClick);
                break;
            case 10:
                micFullscreenMineMicStatusView.setImageResource(R.drawable.video_player_mic_audio_on);
                micFullscreenMineMicStatusView.setOnClickListener(this::onMicToggleClick);
                break;
            default:
                break;
        }
    }

    private void onCameraClick(boolean videoOpen, View v) {
        micPresenter2.setVideoCaptureEnabled(!videoOpen);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onMicToggleClick(View v) {
        micPresenter2.requestMic();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onMicSwitchClick(View v) {
        micPresenter2.cancelMicOrQueue();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onMicMuteClick(View v) {
        micPresenter2.setLocalAudioMuted(false);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onMicPptSwitchClick(View v) {
        micPresenter2.setLocalAudioMuted(true);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
