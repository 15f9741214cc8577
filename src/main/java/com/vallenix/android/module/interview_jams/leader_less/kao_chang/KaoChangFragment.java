/*
 * Renders the teacher's video, one large speaker video and a vertical pager of student video pages
 * with a dots indicator. Room info from an activity-scoped view model sets the teacher and builds
 * a sorted speaker list without duplicates for the pager. While the room is live, it also asks the
 * server to push video for the students on the shown page. One engine callback routes decoded
 * frames to the teacher or large view by uid. A 200 ms timer polls speech levels, and a 1 s timer
 * advances the large speaker's talk time.
 */
package com.vallenix.android.module.interview_jams.leader_less.kao_chang;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.interview_jams.interview.data.InterviewRoomInfo;
import com.vallenix.android.module.interview_jams.leader_less.api.LeaderLessApis;
import com.vallenix.android.module.interview_jams.leader_less.view.SpeakerVideoView;
import com.vallenix.android.module.interview_jams.leader_less.view.TeacherVideosView;
import com.vallenix.android.module.video.data.LargeScreenInfo;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.engine.BaseEngine;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.video.view.player.yuv.YUVGLTextureView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.PlayStateViewModel;
import unnamed.FrameData;
import unnamed.IdListUtils;
import unnamed.LiveRoomViewModel;
import unnamed.ListUtils;
import unnamed.LeaderlessRoomViewModel;
import unnamed.SpeakerUtils;
import unnamed.StudentVideosAdapter;
import unnamed.TickTimer;
import unnamed.UserSession;
import androidx.lifecycle.ViewModelProviders;

public class KaoChangFragment extends FbFragment {

    @BindView(R.id.gl_texture_view)
    YUVGLTextureView glTextureView;
    @BindView(R.id.teacher_videos)
    TeacherVideosView teacherVideosView;
    @BindView(R.id.big_video_view)
    SpeakerVideoView bigSpeakerVideoView;
    @BindView(R.id.view_pager)
    ViewPager2 viewPager;
    @BindView(R.id.dots_indicator)
    DotsIndicator dotsIndicator;
    private StudentVideosAdapter adapter;
    /**
     * Frames with this uid go to the teacher tile. The teacher's volume is polled only while this
     * value is positive.
     */
    private int teacherId;
    /**
     * The speaker on the large screen, or null. onLargeScreenChanged picks it from speakers.
     */
    private Speaker bigSpeaker;
    /**
     * Students only, without the teacher or repeated uids, ordered with the current user first and
     * then by mic id. subscribeVideos reads it in pages of four.
     */
    private List<Speaker> speakers = new ArrayList<>();
    private TickTimer speakerTimer;
    private TickTimer elapsedTimer;
    /**
     * Talk time in ms that the big view shows. Each elapsedTimer tick adds 1000.
     */
    private long lapsedTime;
    private BaseEngine engine;
    private EngineCallback engineCallback;

    private ViewPager2.OnPageChangeCallback pageChangeCallback;
    /**
     * The last selected page. subscribeVideos uses it to choose its slice of speakers.
     */
    private int pageIndex = 0;
    /**
     * Latest room id and live flag, kept as fields so the page callback, registered once, always
     * reads current values.
     */
    private long currentRoomId;
    private boolean currentIsLive;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        adapter = new StudentVideosAdapter();
        viewPager.setAdapter(adapter);

        // The adapter is set just above because attachToViewPager returns false without one.
        dotsIndicator.attachToViewPager(viewPager);
        bindViewModels();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer ticks touch this fragment's views, so both timers are cancelled here.
        if (elapsedTimer != null) {
            elapsedTimer.cancel();
            elapsedTimer = null;
        }
        if (speakerTimer != null) {
            speakerTimer.cancel();
            speakerTimer = null;
        }
        // The engine outlives this fragment, so the frame callback added in bindViewModels is
        // removed too.
        if (engine != null) {
            engine.removeEngineCallback(engineCallback);
        }
    }

    private void bindViewModels() {
        // Scoping to the activity shares one room view model, and one engine, with the rest of the
        // activity.
        LeaderlessRoomViewModel roomVm = ViewModelProviders.of(getActivity()).get(LeaderlessRoomViewModel.class);
        roomVm.getRoomInfoLiveData().observe(getViewLifecycleOwner(), roomInfo -> onRoomInfoChanged(roomVm, roomInfo));
        // Renders room info that already exists right away. The observer can then deliver the same
        // value again, which is harmless because updateRoom clears and rebuilds its state.
        if (roomVm.getRoomInfoLiveData().getValue() != null) {
            updateRoom(roomVm.getRoomInfoLiveData().getValue(), roomVm.isLive());
        }
        roomVm.getLargeScreenInfoLiveData().observe(getViewLifecycleOwner(), this::onLargeScreenChanged);
        LiveRoomViewModel liveRoomVm = ViewModelProviders.of(getActivity()).get(LiveRoomViewModel.class);
        liveRoomVm.getRoomInfoLiveData().observe(getViewLifecycleOwner(), this::onTeacherVideosChanged);
        if (liveRoomVm.getRoomInfoLiveData().getValue() != null) {
            teacherVideosView.setTeacherNames(liveRoomVm.getRoomInfoLiveData().getValue().fakeTeacherVideos);
        }

        PlayStateViewModel playStateViewModel = ViewModelProviders.of(getActivity()).get(PlayStateViewModel.class);
        playStateViewModel.getFlagLiveData().observe(getViewLifecycleOwner(), this::setVideosVisible);
        engine = roomVm.getEngine();
        // Only the teacher's frames and the large speaker's frames are used here. Student tiles
        // get their frames through KaoChangStudentVideosViewHolder's own callback.
        engineCallback = new EngineCallback() {
            @Override
            public void onVideoYUV(int type, int uid, FrameData.YuvPlanes yuv) {
                if (uid == teacherId) {
                    teacherVideosView.pushMainFrame(yuv);
                } else if (bigSpeaker != null && uid == bigSpeaker.getId()) {
                    bigSpeakerVideoView.renderFrame(yuv);
                }
            }
        };
        engine.addEngineCallback(engineCallback);

        if (speakerTimer == null) {
            // Every 200 ms it reads the teacher's level with a fixed value of 20. It reads the
            // large speaker's level with that speaker's mic id and a flag for whether the speaker
            // is the current user.
            speakerTimer = new TickTimer(Integer.MAX_VALUE, 200) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (teacherId > 0) {
                        float volume = SpeakerUtils.getSpeechLevel(roomVm.getEngine(), 20, false);
                        teacherVideosView.setMainVolume(volume);
                    }
                    if (bigSpeaker != null) {
                        float volume = SpeakerUtils.getSpeechLevel(roomVm.getEngine(), bigSpeaker.getMicId(), bigSpeaker.getId() == UserSession.getInstance().getUserId());
                        bigSpeakerVideoView.setVolume(volume);
                    }
                }

                @Override
                public void onFinish() {

                }
            };
            speakerTimer.start();
        }
        adapter.setEngine(roomVm.getEngine());
    }

    private void updateRoom(RoomInfo roomInfo, boolean isLive) {
        if (roomInfo == null) {
            return;
        }

        // Copied into fields for the page callback and for the frame routing.
        teacherId = roomInfo.getTeacherId();
        currentRoomId = roomInfo.getRoomId();
        currentIsLive = isLive;
        teacherVideosView.setMainTeacher(roomInfo.teacherSpeaker);
        speakers.clear();
        if (!ListUtils.isEmpty(roomInfo.getSpeakingUserList())) {
            for (Speaker speaker : roomInfo.getSpeakingUserList()) {
                // Skips the teacher and any uid already taken. For example, [teacher 7, A, A, B]
                // becomes [A, B] before sorting.
                if (speaker.getId() == roomInfo.getTeacherId() || containsSpeaker(speakers, speaker.getId())) {
                    continue;
                }
                speakers.add(speaker);
            }
        }
        if (!ListUtils.isEmpty(speakers)) {
            // With the current user on mic 9 and others on mics 4 and 2, the order is self, 2, 4.
            Collections.sort(speakers, (o1, o2) -> compareSpeakers(o1, o2));
        }
        // The null check on this field means the page listener is registered only on the first
        // room update.
        if (pageChangeCallback == null) {
            pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    pageIndex = position;
                    if (currentIsLive) {
                        subscribeVideos(currentRoomId);
                    }
                }
            };
            viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    pageIndex = position;
                    if (currentIsLive) {
                        subscribeVideos(currentRoomId);
                    }
                }
            });
        }
        // pageIndex keeps its old value, so after the list changes the same page number is
        // requested against the new order.
        if (isLive) {
            subscribeVideos(roomInfo.getRoomId());
        }
        setSpeakers(speakers);
    }

    private void onRoomInfoChanged(LeaderlessRoomViewModel roomVm, RoomInfo roomInfo) {
        updateRoom(roomInfo, roomVm.isLive());
    }

    private void onTeacherVideosChanged(InterviewRoomInfo roomInfo) {
        if (roomInfo != null) {
            teacherVideosView.setTeacherNames(roomInfo.fakeTeacherVideos);
        }
    }

    private void setVideosVisible(Boolean value) {
        if (value) {
            teacherVideosView.startVideos();
            bigSpeakerVideoView.startPlaying();
        } else {
            teacherVideosView.stopVideos();
            bigSpeakerVideoView.stopPlaying();
        }
    }

    private void setSpeakers(List<Speaker> speakers) {
        adapter.setSpeakers(speakers);
    }

    /**
     * Returns -1 whenever o1 is the current user, and 1 when only o2 is. Otherwise it orders by
     * mic id, ascending.
     */
    private static int compareSpeakers(Speaker o1, Speaker o2) {
        if (o1.getId() == UserSession.getInstance().getUserId()){
            return -1;
        }
        if (o2.getId() == UserSession.getInstance().getUserId()) {
            return 1;
        }
        return Integer.compare(o1.getMicId(), o2.getMicId());
    }

    private boolean containsSpeaker(List<Speaker> speakers, int id) {
        if (ListUtils.isEmpty(speakers)) {
            return false;
        }
        for (Speaker speaker : speakers) {
            if (speaker.getId() == id) {
                return true;
            }
        }
        return false;
    }

    private void subscribeVideos(long roomId) {
        List<Long> sids = new ArrayList<>();
        // each page shows four student videos
        int startIndex = pageIndex * 4;
        int endIndex = Math.min(startIndex + 4, speakers.size());
        for (int i = startIndex; i < endIndex; i++) {
            Speaker speaker = speakers.get(i);
            // The current user's own video is not requested.
            if (speaker.getId() == UserSession.getInstance().getUserId()) {
                continue;
            }
            sids.add((long) speaker.getId());
        }
        // A new service is built on each call. Subscribing sends the request, and its body is
        // discarded.
        LeaderLessApis.create().videoSubscribe(roomId, IdListUtils.joinIds(sids)).subscribe();
    }

    private void onLargeScreenChanged(LargeScreenInfo largeScreenInfo) {
        // No user, a uid of 0 or less, or an empty speaker list clears the large view and stops
        // the talk-time timer.
        if (largeScreenInfo == null || largeScreenInfo.getUserId() <= 0 || ListUtils.isEmpty(speakers)) {
            bigSpeaker = null;
            bigSpeakerVideoView.setSpeaker(null);
            if (elapsedTimer != null) {
                elapsedTimer.cancel();
                elapsedTimer = null;
            }
            return;
        }
        // If the uid is not in speakers, bigSpeaker keeps its earlier value, but lapsedTime is
        // still reset below.
        for (Speaker speaker : speakers) {
            if (speaker.getId() == largeScreenInfo.getUserId()) {
                bigSpeaker = speaker;
                bigSpeakerVideoView.bindSpeaker(speaker, SpeakerUtils.getSpeakerLabel(speaker));
                break;
            }
        }

        // The duration is scaled by 1000 and added to the lapsed value. For example, lapsed 500
        // with duration 30 gives 30500.
        lapsedTime = largeScreenInfo.getLapsedTime() + largeScreenInfo.getTotalDuration() * 1000L;
        // The timer is created once and keeps running across speaker changes. Each new event only
        // resets lapsedTime.
        if (elapsedTimer == null) {
            elapsedTimer = new TickTimer(Integer.MAX_VALUE, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    lapsedTime += 1000;
                    bigSpeakerVideoView.setSpeakTime(lapsedTime);
                }

                @Override
                public void onFinish() {

                }
            };
            elapsedTimer.start();
        }
    }

    private int getLayoutId() {
        return R.layout.leader_less_kao_chang_fragment;
    }
}
