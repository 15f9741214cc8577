/*
 * Lays out up to four student tiles and sends each speaker's video frames and volume levels to the
 * tile bound to that speaker's uid. init inflates the layout, binds the four SpeakerVideoView
 * children and stores them in slot order in speakerViews, which the dispatch and start/stop loops
 * rely on. setSpeakers fills the tiles in list order, and dispatchFrame and dispatchVolume then
 * find the target tile by comparing uids. Nothing works before init has run, since speakerViews is
 * created there.
 */
package com.vallenix.android.module.interview_jams.leader_less.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.video.data.Speaker;

import java.util.ArrayList;
import java.util.List;

import unnamed.FrameData;
import unnamed.SpeakerUtils;

public class StudentVideosView extends FbLinearLayout {

    @BindView(R.id.student_video_1)
    SpeakerVideoView studentSpeakerVideoView1;
    @BindView(R.id.student_video_2)
    SpeakerVideoView studentSpeakerVideoView2;
    @BindView(R.id.student_video_3)
    SpeakerVideoView studentSpeakerVideoView3;
    @BindView(R.id.student_video_4)
    SpeakerVideoView studentSpeakerVideoView4;

    /**
     * Copy of the last list passed to setSpeakers, including any speakers beyond the fourth that
     * get no tile.
     */
    private List<Speaker> speakerList = new ArrayList<>();
    /**
     * Same four tiles as the bound fields, in slot order; null until init.
     */
    private List<SpeakerVideoView> speakerViews;

    public StudentVideosView(Context context) {
        super(context);
    }

    public StudentVideosView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StudentVideosView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.leader_less_kao_chang_student_videos, this);
        ButterKnife.bind(this);

        speakerViews = new ArrayList<>();
        speakerViews.add(studentSpeakerVideoView1);
        speakerViews.add(studentSpeakerVideoView2);
        speakerViews.add(studentSpeakerVideoView3);
        speakerViews.add(studentSpeakerVideoView4);
    }

    public void setSpeakers(List<Speaker> speakers) {
        speakerList.clear();
        // A null list throws NullPointerException here, before any tile is touched.
        speakerList.addAll(speakers);

        // INVISIBLE keeps each tile's space in the layout, so slot positions do not shift when
        // fewer than four speakers are present. A tile that gets no speaker keeps its previous
        // binding, so its uid still takes part in dispatch.
        studentSpeakerVideoView1.setVisibility(INVISIBLE);
        studentSpeakerVideoView2.setVisibility(INVISIBLE);
        studentSpeakerVideoView3.setVisibility(INVISIBLE);
        studentSpeakerVideoView4.setVisibility(INVISIBLE);
        // Index i maps to tile i+1; for a list of five, tiles 1 to 4 show the first four speakers
        // and the fifth exists only in speakerList.
        for (int i = 0; i < speakers.size(); i++) {
            Speaker speaker = speakers.get(i);
            if (i == 0) {
                studentSpeakerVideoView1.setVisibility(VISIBLE);
                studentSpeakerVideoView1.bindSpeaker(speaker, SpeakerUtils.getSpeakerLabel(speaker));
            }
            if (i == 1) {
                studentSpeakerVideoView2.setVisibility(VISIBLE);
                studentSpeakerVideoView2.bindSpeaker(speaker, SpeakerUtils.getSpeakerLabel(speaker));
            }
            if (i == 2) {
                studentSpeakerVideoView3.setVisibility(VISIBLE);
                studentSpeakerVideoView3.bindSpeaker(speaker, SpeakerUtils.getSpeakerLabel(speaker));
            }
            if (i == 3) {
                studentSpeakerVideoView4.setVisibility(VISIBLE);
                studentSpeakerVideoView4.bindSpeaker(speaker, SpeakerUtils.getSpeakerLabel(speaker));
            }
        }
    }

    public List<Speaker> getSpeakerList() {
        // Returns the internal list itself, so callers see later setSpeakers calls and can also
        // modify it.
        return speakerList;
    }

    /**
     * Stops at the first tile whose uid matches, and the frame is dropped if none matches. An
     * unbound tile reports uid 0, so a uid of 0 reaches the first such tile.
     */
    public void dispatchFrame(int uid, FrameData.YuvPlanes yuvPlanes) {
        for (int i = 0; i < speakerViews.size(); i++) {
            SpeakerVideoView speakerVideoView = speakerViews.get(i);
            int speakerUid = speakerVideoView.getSpeakerUid();
            if (speakerUid == uid) {
                speakerVideoView.renderFrame(yuvPlanes);
                break;
            }
        }
    }

    public void dispatchVolume(int uid, float volume) {
        for (int i = 0; i < speakerViews.size(); i++) {
            SpeakerVideoView speakerVideoView = speakerViews.get(i);
            int speakerUid = speakerVideoView.getSpeakerUid();
            if (speakerUid == uid) {
                speakerVideoView.setVolume(volume);
                break;
            }
        }
    }


    /**
     * Starts all four tiles whether or not they have a speaker or open video.
     */
    public void startVideos() {
        for (SpeakerVideoView speakerVideoView : speakerViews) {
            speakerVideoView.startPlaying();
        }
    }

    public void stopVideos() {
        for (SpeakerVideoView speakerVideoView : speakerViews) {
            speakerVideoView.stopPlaying();
        }
    }
}
