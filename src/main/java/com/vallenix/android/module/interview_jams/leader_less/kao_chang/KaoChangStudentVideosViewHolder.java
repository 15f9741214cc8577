/*
 * Fills one pager page with student videos. bind gives the engine and this page's speakers to a
 * StudentVideosView, then wires three feeds into it. An engine callback forwards every decoded
 * frame with its uid, a 200 ms timer pushes each speaker's speech level, and an observer on the
 * activity's play-state flag starts or stops the videos. Pages are rebound as they recycle, so
 * bind replaces the earlier callback and observer. The timer is built only once and reads the
 * engine and speakers fields, so it follows each rebind.
 */
package com.vallenix.android.module.interview_jams.leader_less.kao_chang;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.interview_jams.leader_less.view.StudentVideosView;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.engine.BaseEngine;
import com.vallenix.android.module.video.engine.EngineCallback;

import java.util.List;

import unnamed.PlayStateViewModel;
import unnamed.FrameData;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.Observer;
import unnamed.SpeakerUtils;
import unnamed.TickTimer;
import unnamed.UserSession;
import androidx.lifecycle.ViewModelProviders;
import unnamed.ViewUtils;

public class KaoChangStudentVideosViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.student_videos)
    StudentVideosView studentVideosView;
    /**
     * Cast from the parent's context, so the pager must live in an FbActivity. It scopes the view
     * model, the observer and the timer's cancellation.
     */
    private FbActivity activity;
    private EngineCallback engineCallback;
    private Observer<Boolean> speakingObserver;
    private BaseEngine engine;
    private List<Speaker> speakers;
    private TickTimer speakerTimer;

    public KaoChangStudentVideosViewHolder(ViewGroup parent) {
        super(ViewUtils.inflateView(parent, R.layout.leader_less_kao_chang_student_videos_page, false));
        ButterKnife.bind(this, itemView);
        activity = (FbActivity) parent.getContext();
    }

    /**
     * engine must be non-null because registerEngineCallback calls it directly.
     */
    public void bind(BaseEngine engine, List<Speaker> speakers) {
        this.engine = engine;
        this.speakers = speakers;
        studentVideosView.setSpeakers(speakers);

        registerEngineCallback();

        startTimer();

        observeSpeaking();
    }

    private void registerEngineCallback() {
        // Removes the callback from an earlier bind so that callbacks do not stack. On the first
        // bind the field is still null.
        engine.removeEngineCallback(engineCallback);
        engineCallback = new EngineCallback() {
            @Override
            public void onVideoYUV(int type, int uid, FrameData.YuvPlanes frame) {
                // Every frame is passed on with its uid, with no filtering in this class.
                studentVideosView.dispatchFrame(uid, frame);
            }
        };
        engine.addEngineCallback(engineCallback);
    }

    private void startTimer() {
        // The first bind creates the timer. Later binds reuse it, and each tick reads the current
        // speakers list.
        if (speakerTimer == null) {
            speakerTimer = new TickTimer(Integer.MAX_VALUE, 200) {
                @Override
                public void onTick(long millisUntilFinished) {
                    for (Speaker speaker : speakers) {
                        float speechValue = SpeakerUtils.getSpeechLevel(engine, speaker.getMicId(), speaker.getId() == UserSession.getInstance().getUserId());
                        studentVideosView.dispatchVolume(speaker.getId(), speechValue);
                    }
                }

                @Override
                public void onFinish() {

                }
            };
            speakerTimer.start();
            // The timer is cancelled only when the activity is destroyed.
            activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    speakerTimer.cancel();
                }
            });
        }
    }

    private void observeSpeaking() {
        PlayStateViewModel flagViewModel = ViewModelProviders.of(activity).get(PlayStateViewModel.class);
        // Detaches the observer from an earlier bind before adding one tied to the activity's
        // lifecycle.
        flagViewModel.getFlagLiveData().removeObserver(speakingObserver);
        speakingObserver = this::setVideosVisible;
        flagViewModel.getFlagLiveData().observe(activity, speakingObserver);
    }

    private void setVideosVisible(Boolean speaking) {

        // The flag is unboxed here, so it must be non-null.
        if (speaking) {
            studentVideosView.startVideos();
        } else {
            studentVideosView.stopVideos();
        }
    }
}
