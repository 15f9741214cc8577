/*
 * Shows a live group-interview screen with three video tiles and a paged set of questions, all
 * driven by activity-scoped view models. Room info sets the examiner and the speaker list.
 * Large-screen info then picks the big speaker from that list and seeds a running seconds counter.
 * Question data builds a numbered switcher and a pager, and a play flag starts or stops all three
 * tiles. Frames arrive from the shared engine through a callback that routes each one by user id,
 * while a 200 ms timer polls speech levels for the volume indicators. Both timers and the engine
 * callback are released in onDestroy.
 */
package com.vallenix.android.module.interview_jams.leader_less.kao_ti;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.interview_jams.leader_less.view.SpeakerVideoView;
import com.vallenix.android.module.video.data.LargeScreenInfo;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.engine.BaseEngine;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.question.common.data.MixQuestionWrapper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;
import unnamed.FrameData;
import unnamed.KaoTiQuestionAdapter;
import unnamed.LiveRoomViewModel;
import unnamed.PlayStateViewModel;
import unnamed.LeaderlessRoomViewModel;
import unnamed.SpeakerUtils;
import unnamed.TickTimer;
import unnamed.TimeFormatter;
import unnamed.UserSession;
import androidx.lifecycle.ViewModelProviders;
import unnamed.ListUtils;

public class KaoTiFragment extends FbFragment {
    @BindView(R.id.speak_time_icon)
    ImageView speakTimeIcon;
    @BindView(R.id.speak_time_tip)
    TextView speakTimeTip;
    @BindView(R.id.speak_time)
    TextView speakTime;
    @BindView(R.id.big_video_view)
    SpeakerVideoView bigSpeakerVideoView;
    @BindView(R.id.teacher_video_view)
    SpeakerVideoView teacherSpeakerVideoView;
    @BindView(R.id.mine_video_view)
    SpeakerVideoView mineSpeakerVideoView;
    @BindView(R.id.question_index_switcher)
    RadioGroup questionIndexSwitcher;
    @BindView(R.id.view_pager)
    ViewPager2 viewPager;

    /**
     * Speakers from the latest room info, without the examiner's id and with at most one entry per
     * id; onLargeScreenChanged looks up the big speaker only in this list.
     */
    private List<Speaker> speakers = new ArrayList<>();
    /**
     * Elapsed speaking time in milliseconds, seeded by onLargeScreenChanged and advanced by 1000
     * on each tick of speakTimer.
     */
    private long speakTimeMillis;
    private TickTimer speakTimer;
    private TickTimer refreshTimer;
    private BaseEngine engine;
    private EngineCallback engineCallback;

    /**
     * Stays 0 until room info arrives, and the volume poll skips the examiner while it is not
     * positive.
     */
    private int teacherId;
    private Speaker teacherSpeaker;
    /**
     * Null when nobody is on the large screen or when that user id is not in speakers.
     */
    private Speaker bigSpeaker;
    /**
     * Non-null only while the local user's id is among the speaking users.
     */
    private Speaker mineSpeaker;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getViewLifecycleOwner is only valid once the view exists, and that view has already been
        // created by this point, so the observers can be registered here.
        observeViewModels();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (speakTimer != null) {
            speakTimer.cancel();
            speakTimer = null;
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        // The engine outlives this fragment, so the frame callback added in observeViewModels
        // is removed too.
        if (engine != null) {
            engine.removeEngineCallback(engineCallback);
        }
    }

    /**
     * All observers use the fragment's view lifecycle owner, so they are tied to the fragment's
     * view rather than the activity's lifecycle.
     */
    private void observeViewModels() {
        LeaderlessRoomViewModel roomViewModel = ViewModelProviders.of(getActivity()).get(LeaderlessRoomViewModel.class);
        roomViewModel.getRoomInfoLiveData().observe(getViewLifecycleOwner(), this::onRoomInfoChanged);
        // Applies any existing room info at once, before the large-screen observer is registered,
        // so speakers is filled when the big speaker is looked up. The observer may deliver the
        // same value again; because onRoomInfoChanged clears and rebuilds its state, repeating it
        // is harmless.
        if (roomViewModel.getRoomInfoLiveData().getValue() != null) {
            onRoomInfoChanged(roomViewModel.getRoomInfoLiveData().getValue());
        }
        roomViewModel.getLargeScreenInfoLiveData().observe(getViewLifecycleOwner(), this::onLargeScreenChanged);

        LiveRoomViewModel liveRoomViewModel = ViewModelProviders.of(getActivity()).get(LiveRoomViewModel.class);
        liveRoomViewModel.getQuestionWrapperLiveData().observe(getViewLifecycleOwner(), this::bindQuestions);
        // Called even when no value exists yet, because bindQuestions returns early on null.
        bindQuestions(liveRoomViewModel.getQuestionWrapperLiveData().getValue());

        ViewModelProviders.of(getActivity()).get(PlayStateViewModel.class).getFlagLiveData().observe(getViewLifecycleOwner(), aBoolean -> {
            setVideoPlaying(aBoolean);
        });

        engine = roomViewModel.getEngine();
        engineCallback = new EngineCallback() {
            @Override
            public void onVideoYUV(int streamType, int userId, FrameData.YuvPlanes frame) {
                if (userId == teacherId && teacherSpeaker != null && teacherSpeaker.isVideoOpen()) {
                    teacherSpeakerVideoView.renderFrame(frame);
                } else {
                    if (userId == UserSession.getInstance().getUserId()) {
                        mineSpeakerVideoView.renderFrame(frame);
                    }
                    if (bigSpeaker != null && userId == bigSpeaker.getId()) {
                        bigSpeakerVideoView.renderFrame(frame);
                    }
                }
            }
        };
        engine.addEngineCallback(engineCallback);

        // Polls the speech levels to update the volume indicators
        if (refreshTimer == null) {
            (refreshTimer = new TickTimer(Integer.MAX_VALUE, 200) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (teacherId > 0) {
                        // The examiner is polled with a fixed mic id of 20, and false marks the
                        // stream as not local.
                        float volume = SpeakerUtils.getSpeechLevel(roomViewModel.getEngine(), 20, false);
                        teacherSpeakerVideoView.setVolume(volume);
                    }
                    if (bigSpeaker != null) {
                        // The last argument is true only when the big speaker is the local user.
                        float volume = SpeakerUtils.getSpeechLevel(roomViewModel.getEngine(), bigSpeaker.getMicId(), bigSpeaker.getId() == UserSession.getInstance().getUserId());
                        bigSpeakerVideoView.setVolume(volume);
                    }
                    if (mineSpeaker != null) {
                        float volume = SpeakerUtils.getSpeechLevel(roomViewModel.getEngine(), mineSpeaker.getMicId(), true);
                        mineSpeakerVideoView.setVolume(volume);
                    }
                }

                @Override
                public void onFinish() {

                }
            }).start();
        }
    }

    private void setVideoPlaying(Boolean value) {
        if (value) {
            teacherSpeakerVideoView.startPlaying();
            bigSpeakerVideoView.startPlaying();
            mineSpeakerVideoView.startPlaying();
        } else {
            teacherSpeakerVideoView.stopPlaying();
            bigSpeakerVideoView.stopPlaying();
            mineSpeakerVideoView.stopPlaying();
        }
    }

    /**
     * Rebuilds the switcher with one 36 dp button per question, labelled from 1. The first button
     * gets a 12 dp left margin and the rest 16 dp, so three questions give buttons "1", "2" and
     * "3". No button starts checked, and swiping is turned off so that only the buttons change the
     * page.
     */
    private void bindQuestions(MixQuestionWrapper wrapper) {
        if (wrapper == null) {
            return;
        }
        questionIndexSwitcher.removeAllViews();
        for (int i = 0; i < wrapper.questions.size(); i++) {
            RadioButton button = new RadioButton(getContext());
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setText(String.valueOf(i + 1));
            button.setButtonDrawable(null);
            button.setTextColor(Color.parseColor("#3C7CFC"));
            button.setBackgroundResource(R.drawable.leader_less_question_index_switcher_btn);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(DensityUtils.dp2px(36), DensityUtils.dp2px(36));
            layoutParams.leftMargin = i == 0 ? DensityUtils.dp2px(12) : DensityUtils.dp2px(16);
            button.setLayoutParams(layoutParams);
            // The lambda passes the button itself so the handler can find its position in the
            // group.
            button.setOnCheckedChangeListener((buttonView, isChecked) -> onQuestionIndexChecked(button, buttonView, isChecked));

            questionIndexSwitcher.addView(button);
        }

        KaoTiQuestionAdapter adapter = new KaoTiQuestionAdapter();
        adapter.setWrapper(wrapper);
        viewPager.setAdapter(adapter);
        viewPager.setUserInputEnabled(false);
    }

    /**
     * Because the group is emptied and refilled in question order, a button's child index equals
     * its question's page index. The analytics click is recorded on both check and uncheck.
     */
    private void onQuestionIndexChecked(RadioButton button, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            button.setTextColor(Color.parseColor("#FFFFFF"));
            int index = questionIndexSwitcher.indexOfChild(button);
            viewPager.setCurrentItem(index, false);
        } else {
            button.setTextColor(Color.parseColor("#3C7CFC"));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    /**
     * Rebuilds the speaker list, skipping the examiner's id and keeping the first entry for each
     * id. mineSpeaker is reset first, so if the local user is missing from the list, their tile is
     * bound to null.
     */
    private void onRoomInfoChanged(RoomInfo roomInfo) {
        teacherId = roomInfo.getTeacherId();
        teacherSpeaker = roomInfo.teacherSpeaker;
        speakers.clear();
        mineSpeaker = null;
        if (!ListUtils.isEmpty(roomInfo.getSpeakingUserList())) {
            for (Speaker speaker : roomInfo.getSpeakingUserList()) {
                if (speaker.getId() == roomInfo.getTeacherId()) {
                    continue;
                }
                if (speaker.getId() == UserSession.getInstance().getUserId()) {
                    mineSpeaker = speaker;
                }
                if (!containsSpeaker(speakers, speaker.getId())) {
                    speakers.add(speaker);
                }
            }
        }
        teacherSpeakerVideoView.bindSpeaker(teacherSpeaker, "主考官");

        mineSpeakerVideoView.bindSpeaker(mineSpeaker, SpeakerUtils.getSpeakerLabel(mineSpeaker));
    }

    /**
     * Linear scan by id; an empty list gives false.
     */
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

    private void onLargeScreenChanged(LargeScreenInfo largeScreenInfo) {
        // A missing info object or a non-positive user id means nobody is speaking. The big tile
        // is cleared, the time display is hidden and the counter stops, so the next speaker gets a
        // new timer.
        if (largeScreenInfo == null || largeScreenInfo.getUserId() <= 0) {
            bigSpeaker = null;
            bigSpeakerVideoView.setSpeaker((Speaker) null);
            speakTimeIcon.setVisibility(View.GONE);
            speakTimeTip.setText("暂无发言");
            speakTime.setVisibility(View.GONE);
            if (speakTimer != null) {
                speakTimer.cancel();
                speakTimer = null;
            }
            return;
        }
        // The large-screen user is matched only against speakers. If no match is found, the tile
        // is cleared but the speaking-time display is still shown.
        bigSpeaker = null;
        for (Speaker speaker : speakers) {
            if (speaker.getId() == largeScreenInfo.getUserId()) {
                bigSpeaker = speaker;
                bigSpeakerVideoView.bindSpeaker(speaker, SpeakerUtils.getSpeakerLabel(speaker));
                break;
            }
        }
        if (bigSpeaker == null) {
            bigSpeakerVideoView.setSpeaker((Speaker) null);
        }

        speakTimeIcon.setVisibility(View.VISIBLE);
        speakTimeTip.setText("正在发言:");
        speakTime.setVisibility(View.VISIBLE);
        // Adds the lapsed time in milliseconds to the total duration converted from seconds. For
        // example, 4000 and 60 give 64000; the text changes only on the first tick, which shows
        // formatSeconds(65).
        speakTimeMillis = largeScreenInfo.getLapsedTime() + largeScreenInfo.getTotalDuration() * 1000L;

        // An existing timer is kept, so a change of speaker only reseeds speakTimeMillis and the
        // counter carries on from the new value.
        if (speakTimer == null) {
            (speakTimer = new TickTimer(Integer.MAX_VALUE, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    speakTimeMillis += 1000L;
                    updateSpeakTime(speakTimeMillis);
                }

                @Override
                public void onFinish() {

                }
            }).start();
        }
    }

    /**
     * Integer division drops the leftover milliseconds, so 65999 is shown as 65 seconds.
     */
    public void updateSpeakTime(long millis) {
        speakTime.setText(TimeFormatter.formatSeconds(millis / 1000));
    }

    private int getLayoutRes() {
        return R.layout.leader_less_kao_ti_fragment;
    }
}
