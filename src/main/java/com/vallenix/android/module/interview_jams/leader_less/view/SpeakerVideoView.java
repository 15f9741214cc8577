/*
 * Shows one participant's tile: a YUV video player, a placeholder when video is off, a loading
 * indicator, a name, a volume meter and a speaking time. A Speaker is bound through setSpeaker or
 * bindSpeaker, which pass its state on to setAudioOpen, setVideoOpen and setName. After that,
 * frames and volume levels are pushed in through renderFrame and setVolume. The videoOpen and
 * playing flags are shared by setVideoOpen, renderFrame, setLoadingVisible and
 * onVisibilityChanged, which use them to decide when the player runs and when the loading
 * indicator may appear. init must run before any other method, because it inflates the layout and
 * binds every child view.
 */
package com.vallenix.android.module.interview_jams.leader_less.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.view.AudioVolumeView;
import com.vallenix.android.module.video.view.player.yuv.YUVPlayer;

import unnamed.FrameData;
import unnamed.TimeFormatter5;
import unnamed.ViewUtils;

public class SpeakerVideoView extends FbLinearLayout {

    @BindView(R.id.speak_time_container)
    ViewGroup speakTimeContainer;
    @BindView(R.id.speak_time)
    TextView speakTime;
    @BindView(R.id.loading)
    View loadingView;
    @BindView(R.id.name)
    TextView nameView;
    @BindView(R.id.volume)
    AudioVolumeView volumeView;
    @BindView(R.id.not_open)
    ImageView notOpenView;
    @BindView(R.id.yuv_player)
    YUVPlayer yuvPlayer;

    /**
     * Last bound speaker; null means the tile is empty.
     */
    private Speaker speaker;
    private boolean videoOpen;
    /**
     * Set only by startPlaying and stopPlaying; onVisibilityChanged stops the player without
     * clearing this flag, so playback can resume when the tile is shown again.
     */
    private boolean playing;

    public SpeakerVideoView(Context context) {
        super(context);
    }

    public SpeakerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeakerVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.leader_less_video_view, this);
        ButterKnife.bind(this);
        // setLoadingVisible is handed to the player as a callback, so the player can toggle the
        // loading indicator.
        yuvPlayer.init(1, false, this::setLoadingVisible);
    }

    protected void setLoadingVisible(boolean visible) {
        // The indicator appears only while video is open and playing, so a callback that arrives
        // after video was closed cannot show it.
        ViewUtils.setVisible(loadingView, videoOpen && playing && visible);
    }

    public Speaker getSpeaker() {
        return speaker;
    }

    public int getSpeakerUid() {
        // 0 stands for no speaker bound; StudentVideosView compares incoming uids against this
        // value.
        return speaker != null ? speaker.getId() : 0;
    }

    public void setSpeaker(Speaker speaker) {
        String label = speaker != null ? speaker.getName() : "";
        bindSpeaker(speaker, label);
    }

    public void bindSpeaker(Speaker speaker, String label) {
        this.speaker = speaker;
        if (speaker == null) {
            // Closing video also stops the player and shows the not-open placeholder; the speak
            // time container is hidden only in this branch, never reset by the non-null branch.
            setVideoOpen(false);
            volumeView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            speakTimeContainer.setVisibility(GONE);
        } else {
            setAudioOpen(speaker.isAudioOpen());
            setVideoOpen(speaker.isVideoOpen());
            setName(label);
        }
    }

    public void setVideoOpen(boolean open) {
        videoOpen = open;
        if (videoOpen) {
            notOpenView.setVisibility(View.GONE);
            yuvPlayer.setVisibility(VISIBLE);
            // The flag check keeps an already running player from being started a second time.
            if (!playing) {
                startPlaying();
            }
        } else {
            notOpenView.setVisibility(VISIBLE);
            yuvPlayer.setVisibility(GONE);
            loadingView.setVisibility(View.GONE);
            if (playing) {
                stopPlaying();
            }
        }
    }

    public void renderFrame(FrameData.YuvPlanes yuvPlanes) {
        // A frame starts playback if needed even when videoOpen is false; player visibility is not
        // changed here.
        if (!playing) {
            startPlaying();
        }
        yuvPlayer.addFrame(yuvPlanes);
    }

    public void setAudioOpen(boolean open) {
        volumeView.setVisibility(View.VISIBLE);
        if (open) {
            volumeView.setState(AudioVolumeView.State.OPEN);
        } else {
            volumeView.setState(AudioVolumeView.State.CLOSE);
        }
    }

    public void setName(String name) {
        nameView.setVisibility(View.VISIBLE);
        nameView.setText(name);
    }

    public void setVolume(float volume) {
        volumeView.setVisibility(View.VISIBLE);
        volumeView.setVolume(volume);
    }

    public void setSpeakTime(long timeMs) {
        speakTimeContainer.setVisibility(VISIBLE);
        // Milliseconds are truncated to whole seconds before formatting, e.g. 65999 becomes 65.
        speakTime.setText(TimeFormatter5.format((int) (timeMs / 1000)));
    }

    public void startPlaying() {
        yuvPlayer.start4();
        playing = true;
    }

    public void stopPlaying() {
        yuvPlayer.stop();
        playing = false;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // 初始化过程 onVisibilityChanged 可能先于 yuvPlayer 的实例化。
        if (yuvPlayer == null) {
            return;
        }
        if (visibility == VISIBLE) {
            // Hiding stops the player but leaves playing true, so showing the tile again restarts
            // it only if video was open and running before.
            if (videoOpen && playing) {
                yuvPlayer.start4();
            }
        } else {
            yuvPlayer.stop();
        }
    }
}
