/*
 * Shows the main examiner's live video tile beside up to four placeholder teacher views that play
 * videos chosen by name. The main tile is a SpeakerVideoView driven through setMainTeacher,
 * pushMainFrame and setMainVolume. The four FakeTeacherView slots are filled by setTeacherNames.
 * startVideos and stopVideos switch the two groups in opposite directions: starting the main tile
 * pauses the placeholder videos, and stopping it resumes them.
 */
package com.vallenix.android.module.interview_jams.leader_less.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.interview_jams.interview.view.FakeTeacherView;
import com.vallenix.android.module.video.data.Speaker;

import java.util.ArrayList;
import java.util.List;

import unnamed.FrameData;
import unnamed.ListUtils;

public class TeacherVideosView extends FbLinearLayout {

    @BindView(R.id.teacher_video)
    SpeakerVideoView mainTeacherVideoView;
    @BindView(R.id.fake_teacher_video_1)
    FakeTeacherView fakeTeacherVideoView1;
    @BindView(R.id.fake_teacher_video_2)
    FakeTeacherView fakeTeacherVideoView2;
    @BindView(R.id.fake_teacher_video_3)
    FakeTeacherView fakeTeacherVideoView3;
    @BindView(R.id.fake_teacher_video_4)
    FakeTeacherView fakeTeacherVideoView4;

    /**
     * The four placeholder views in slot order; null until init.
     */
    private List<FakeTeacherView> fakeTeacherViews;

    public TeacherVideosView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TeacherVideosView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TeacherVideosView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.leader_less_kao_chang_teacher_videos, this);

        ButterKnife.bind(this);
        fakeTeacherViews = new ArrayList<>();
        fakeTeacherViews.add(fakeTeacherVideoView1);
        fakeTeacherViews.add(fakeTeacherVideoView2);
        fakeTeacherViews.add(fakeTeacherVideoView3);
        fakeTeacherViews.add(fakeTeacherVideoView4);
        // Gives the main tile a fixed label before any speaker is bound; setMainTeacher applies
        // the same label again.
        mainTeacherVideoView.setName("主考官");
    }

    public void setTeacherNames(List<String> teacherNames) {
        for (FakeTeacherView view : fakeTeacherViews) {
            // Hidden as INVISIBLE so each view keeps its layout space.
            view.setVisibility(INVISIBLE);
        }
        // Fills only as many slots as there are both views and names. With two names, slots 1 and
        // 2 show numbers 1 and 2 and slots 3 and 4 stay hidden; names beyond the fourth are
        // ignored.
        for (int i = 0; i < Math.min(fakeTeacherViews.size(), teacherNames.size()); i++) {
            FakeTeacherView view = fakeTeacherViews.get(i);
            view.setVisibility(VISIBLE);
            view.setNumber(i + 1);
            view.playVideo(teacherNames.get(i));
        }
    }

    public void setMainTeacher(Speaker mainTeacherSpeaker) {
        // A null speaker hides the name, volume and speak time and closes video on the main tile.
        mainTeacherVideoView.bindSpeaker(mainTeacherSpeaker, "主考官");
    }

    public void pushMainFrame(FrameData.YuvPlanes yuvPlanes) {
        // Frames go only to the main tile, which starts playing on the first frame if it is not
        // already running.
        mainTeacherVideoView.renderFrame(yuvPlanes);
    }

    public void setMainVolume(float volume) {
        mainTeacherVideoView.setVolume(volume);
    }

    public void startVideos() {
        mainTeacherVideoView.startPlaying();
        if (!ListUtils.isEmpty(fakeTeacherViews)) {
            for (FakeTeacherView view : fakeTeacherViews) {
                view.pauseVideo();
            }
        }
    }

    public void stopVideos() {
        // Mirrors startVideos: the main tile stops while the placeholder videos resume.
        mainTeacherVideoView.stopPlaying();
        if (!ListUtils.isEmpty(fakeTeacherViews)) {
            for (FakeTeacherView view : fakeTeacherViews) {
                view.resumeVideo();
            }
        }
    }
}
