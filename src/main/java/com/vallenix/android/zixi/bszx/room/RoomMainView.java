/*
 * Builds the main study-room screen from one layout: teacher header, student strip, message area,
 * teacher video or keynote, and the microphone controls. When the presenter's lesson data arrives,
 * it creates the video and keynote components, plus an engine callback that decides which of
 * video, keynote or a not-started notice is visible. It also listens to MicController for the mic
 * button's state and to SpeakerTracker for the current speaker, and it replaces the
 * AudioVolumeComponent whenever the speaker changes.
 */
package com.vallenix.android.zixi.bszx.room;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.data.KeynoteInfo;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.video.engine.Live;
import com.vallenix.android.module.video.view.AudioVolumeView;
import com.vallenix.android.module.video.view.VideoViewNew;
import com.vallenix.android.zixi.bszx.R;
import com.vallenix.android.zixi.common.data.ZixiLesson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.AvatarLoader4;
import unnamed.DimenUtils;
import androidx.lifecycle.LifecycleOwner;
import unnamed.MicController;
import unnamed.RoomMessageController;
import unnamed.SpeakerTracker;
import unnamed.StudentAvatarStrip;

class RoomMainView implements SpeakerTracker.SpeakerListener, MicController.MicStatusListener {

    @BindView(R.id.room_lesson_not_start)
    TextView lessonStateView;

    @BindView(R.id.room_teacher_area)
    Group teacherArea;

    @BindView(R.id.room_teacher_name)
    TextView teacherNameView;

    @BindView(R.id.room_teacher_avatar)
    ImageView teacherAvatarView;

    @BindView(R.id.mic_user_area)
    Group micArea;

    @BindView(R.id.mic_user_name)
    TextView micNameView;

    @BindView(R.id.mic_user_volume)
    AudioVolumeView micVolumeView;

    @BindView(R.id.mic_action_btn)
    TextView micActionBtn;

    private LifecycleOwner lifecycleOwner;
    private View rootView;
    private RoomPresenter presenter;
    /**
     * Also serves the mic button clicks: requestMicPermission for the request button and
     * onMicButtonClick for the quit button.
     */
    MicController roomController;

    /**
     * Created in setupLesson once lesson data arrives, so null before that.
     */
    VideoComponent videoComponent;
    PptComponent pptComponent;
    /**
     * Volume meter for the current speaker; replaced in setSpeaker and cleared in onMicStopped.
     */
    AudioVolumeComponent audioVolumeComponent;

    /**
     * Inflates the room layout without a parent, binds the views and creates the helper
     * controllers. Both lessonData observers are tied to lifecycleOwner, and each lesson value
     * runs both setupLesson and showTeacher.
     */
    public RoomMainView(final LifecycleOwner lifecycleOwner, FbActivity activity, RoomPresenter presenter) {
        this.lifecycleOwner = lifecycleOwner;
        this.presenter = presenter;
        rootView = (ViewGroup) LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.bszx_room_main_view, null);
        ButterKnife.bind(this, rootView);
        new StudentAvatarStrip((ViewGroup) rootView.findViewById(R.id.room_student_container), lifecycleOwner, presenter.lessonData);
        new RoomMessageController(lifecycleOwner, activity, presenter,
                ((ViewGroup) rootView.findViewById(R.id.room_message_container)),
                ((ViewGroup) rootView.findViewById(R.id.room_message_input_container)));
        final Live live = presenter.getLive();
        presenter.lessonData.observe(lifecycleOwner, lesson -> setupLesson(lifecycleOwner, live, lesson));
        presenter.lessonData.observe(lifecycleOwner, lesson -> showTeacher(lesson));
        roomController = new MicController(activity, live, this);
        new SpeakerTracker(live, this);
    }

    /**
     * Each call creates a new VideoComponent, PptComponent and engine callback for the given
     * lesson. The callback keeps its own copy of the room state, so every event can recompute
     * which view is visible.
     */
    private void setupLesson(LifecycleOwner lifecycleOwner, Live live, ZixiLesson lesson) {
        final long teacherId = lesson.studyRoom.getTeacher().getUserId();
        videoComponent = new VideoComponent(lifecycleOwner, (VideoViewNew) rootView.findViewById(R.id.room_big_video), live, teacherId);
        ViewGroup pptContainer = ((ViewGroup) rootView.findViewById(R.id.ppt_container));
        pptComponent = new PptComponent(lifecycleOwner, pptContainer, live, lesson.episode);
        live.addEngineCallback(new EngineCallback() {
            RoomInfo roomInfo;
            KeynoteInfo keynoteInfo;
            boolean classStarted;
            boolean teacherVideoOpened;

            @Override
            public void onRoomInfo(RoomInfo info) {
                // Room info overwrites both flags before the view state is recomputed.
                roomInfo = info;
                classStarted = roomInfo.isClassStart();
                teacherVideoOpened = roomInfo.isTeacherVideoOpened();
                updateViewState(teacherVideoOpened);
            }

            @Override
            public void onStartClass(long l) {
                classStarted = true;
                updateViewState(teacherVideoOpened);
            }

            @Override
            public void onKeynoteInfo(KeynoteInfo keynoteInfo) {
                this.keynoteInfo = keynoteInfo;
                updateViewState(teacherVideoOpened);
            }

            @Override
            public void onDeviceEvent(int userId, boolean isOpenAudio, boolean isOpenVideo) {
                // Only the teacher's device events matter; userId is widened to long for the
                // comparison.
                if (userId != teacherId) {
                    return;
                }
                teacherVideoOpened = isOpenVideo;
                updateViewState(isOpenVideo);
            }

            // Video takes priority: when it is open, the keynote is made invisible and the notice
            // hidden. Without video, the not-started notice shows only while the class has not
            // started and no keynote has arrived; for example, a keynote that arrives before the
            // class starts already switches the screen to the keynote view.
            private void updateViewState(boolean isOpenVideo) {
                if (isOpenVideo) {
                    videoComponent.show();
                    pptContainer.setVisibility(View.INVISIBLE);
                    lessonStateView.setVisibility(View.GONE);
                } else {
                    videoComponent.hide();
                    if (!classStarted && keynoteInfo == null) {
                        pptContainer.setVisibility(View.GONE);
                        lessonStateView.setVisibility(View.VISIBLE);
                    } else {
                        pptContainer.setVisibility(View.VISIBLE);
                        lessonStateView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void showTeacher(ZixiLesson lesson) {
        Teacher teacher = lesson.getStudyRoom().getTeacher();
        teacherNameView.setText(teacher.getName());
        // The avatar URL is requested at 24 dp, converted to pixels, for both width and height.
        AvatarLoader4.loadAvatar(teacherAvatarView, teacher.getAvatarUrl(DimenUtils.dpToPx(24), DimenUtils.dpToPx(24)));
        teacherArea.setVisibility(View.VISIBLE);
    }

    View getRootView() {
        return this.rootView;
    }

    /**
     * Status 10 shows the request-to-speak button, 11 and 12 show the quit button, and any other
     * status hides it. The click listener is replaced each time so that it matches the label.
     */
    @Override
    public void onMicStatusChanged(int status) {
        switch (status) {
            case 10:
                micActionBtn.setText("申请发言");
                micActionBtn.setOnClickListener(v -> onRequestSpeakClick(v));
                micActionBtn.setVisibility(View.VISIBLE);
                break;
            case 11:
            case 12:
                micActionBtn.setOnClickListener(v -> onQuitSpeakClick(v));
                micActionBtn.setText("退出发言");
                micActionBtn.setVisibility(View.VISIBLE);
                break;
            default:
                micActionBtn.setVisibility(View.GONE);
                break;
        }
    }

    private void onRequestSpeakClick(View v) {
        roomController.requestMicPermission();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onQuitSpeakClick(View v) {
        roomController.onMicButtonClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void resetSpeaker() {
        micArea.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMicStopped() {
        // Stops the volume subscription and drops the component, so the next setSpeaker starts
        // fresh.
        micArea.setVisibility(View.GONE);
        if (audioVolumeComponent != null) {
            audioVolumeComponent.unsubscribe();
            audioVolumeComponent = null;
        }
    }

    @Override
    public void setSpeaker(long uid, String name) {
        this.micNameView.setText(name);
        if (audioVolumeComponent != null) {
            audioVolumeComponent.unsubscribe();
        }
        this.audioVolumeComponent = new AudioVolumeComponent(lifecycleOwner,
                micVolumeView,
                presenter.getLive(),
                uid);
        audioVolumeComponent.subscribe();
    }
}
