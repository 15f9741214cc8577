/*
 * Keeps the latest RoomInfo from the player engine and turns engine events into updates on two
 * views: the mic view (`view`) for teacher, speaker list, groups and the user's own mic status,
 * and the video view (`videoView`) for the large speaker and mic overlay. Each engine handler
 * changes or replaces `roomInfo` and then redraws through `updateView`, which runs `updateMicView`
 * and then `updateVideoView`. Two one-second RxJava intervals share that state: a mic countdown
 * that decrements `micTimeRemain`, and a speech-level poll that runs only while micMode is 1. Both
 * intervals are disposed when the activity reaches ON_DESTROY. Most handlers read `roomInfo`
 * directly, so they rely on `onRoomInfo` having set it first.
 */
package com.vallenix.android.module.video.refact.webrtc.common;

import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.data.GroupActionInfo;
import com.vallenix.android.module.video.data.GroupCreateInfo;
import com.vallenix.android.module.video.data.GroupDissolutionInfo;
import com.vallenix.android.module.video.data.GroupInfo;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.data.UserInfo;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.video.engine.IPlayerEngine;
import com.vallenix.android.module.video.engine.Live;
import com.vallenix.android.module.video.refact.webrtc.scramblemic.ScrambleMicHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.CollectionUtils;
import unnamed.Consumer;
import io.reactivex.disposables.Disposable;
import unnamed.EpisodeLiveChecks;
import unnamed.FrameData;
import unnamed.IoScheduler;
import unnamed.JsonUtils3;
import androidx.lifecycle.LifecycleObserver;
import unnamed.MainScheduler;
import unnamed.MicContract;
import io.reactivex.Observable;
import androidx.lifecycle.OnLifecycleEvent;
import unnamed.PermissionRequester;
import unnamed.RoomMemberUtil;
import unnamed.UserSession;
import unnamed.VideoStatisticsLogger;

/**
 * Abstract base whose protected hooks (`registerEngineCallback`, `startMicTimer`, `updateView`,
 * `updateMicView`) subclasses can override; it observes the activity lifecycle so `onDestroy` runs
 * automatically.
 */
public abstract class MicBasePresenter implements LifecycleObserver {
    protected MicContract.VideoView videoView;
    protected MicContract.View view;
    /**
     * Stays true until the first live large-speaker update. That first update always reports
     * visibility to `viewCallback`, while later updates only report when video is open and no
     * retry is wanted.
     */
    private boolean firstVideoUpdate;
    /**
     * Countdown subscription; it is null or disposed whenever no countdown is running.
     */
    private Disposable micTimer;
    protected RoomInfo roomInfo;
    private PlayerPresenter.PlayerViewCallback viewCallback;
    private ScrambleMicHelper scrambleMicHelper;
    private Episode episode;
    /**
     * Speech-level polling subscription, created only while micMode is 1 and replaced on each
     * restart.
     */
    private Disposable speakLevelTimer;
    public FbActivity activity;
    private IPlayerEngine engine;

    /**
     * Registration with the engine and lifecycle happens here, before `attachView` supplies
     * `view`.
     */
    public MicBasePresenter(FbActivity activity, IPlayerEngine engine, PlayerPresenter.PlayerViewCallback viewCallback, MicContract.VideoView videoView, Episode episode) {
        this.firstVideoUpdate = true;
        this.activity = activity;
        this.engine = engine;
        this.viewCallback = viewCallback;
        this.videoView = videoView;
        this.episode = episode;
        this.registerEngineCallback();
    }

    /**
     * Redraws at once if room info has already arrived; otherwise the first `onRoomInfo` draws the
     * view.
     */
    public void attachView(MicContract.View view) {
        this.view = view;
        this.refreshView();
    }

    public MicContract.View getView() {
        return this.view;
    }

    public void setScrambleHelper(ScrambleMicHelper helper) {
        this.scrambleMicHelper = helper;
    }

    public RoomInfo getRoomInfo() {
        return this.roomInfo;
    }

    /**
     * Null until the engine delivers the first room info.
     */
    public Speaker getCurrSpeaker() {
        return this.roomInfo == null ? null : this.roomInfo.getCurrSpeaker();
    }

    /**
     * Disposes both intervals. `stopMicTimer` also resets the remaining mic time to 0.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        this.stopMicTimer();
        if (this.speakLevelTimer != null) {
            this.speakLevelTimer.dispose();
        }
    }

    /**
     * Fills in missing teacher data from the episode before the room info is shown. The teacher id
     * is copied only when the room has none (id <= 0). If the teacher is not among the room's
     * speakers, a placeholder Speaker is built with type 1 and audio and video permission both
     * granted.
     */
    private void fillTeacherInfo(Episode episode, RoomInfo roomInfo) {
        if (episode == null) {
            return;
        }
        if (roomInfo == null) {
            return;
        }
        if (roomInfo.getTeacherId() <= 0 && episode.getTeacher() != null) {
            roomInfo.setTeacherId(episode.getTeacher().getUserId());
        }
        if (roomInfo.teacherSpeaker == null && episode.getTeacher() != null) {
            Teacher teacher = episode.getTeacher();
            Speaker teacherSpeaker = roomInfo.getSpeakerByUid(teacher.getUserId());
            if (teacherSpeaker == null) {
                UserInfo userInfo = new UserInfo();
                userInfo.setId(teacher.getUserId());
                userInfo.setType(1);
                userInfo.setName(teacher.getName());
                userInfo.setAvatar(teacher.getAvatar());
                teacherSpeaker = new Speaker(userInfo);
                teacherSpeaker.setAudioPermission(true);
                teacherSpeaker.setVideoPermission(true);
            }
            roomInfo.teacherSpeaker = teacherSpeaker;
        }
        // Runs on every room update once both arguments are non-null, so the room always knows the
        // signed-in user's id.
        roomInfo.setCurrUid(UserSession.getInstance().getUserId());
    }

    /**
     * Adds this presenter as a lifecycle observer, then registers one anonymous callback. Every
     * handler in it mutates `roomInfo`, restarts or stops the intervals, or forwards to the
     * scramble helper, and most finish with a redraw.
     */
    protected void registerEngineCallback() {
        this.activity.getLifecycle().addObserver(this);
        this.engine.addEngineCallback(new com.vallenix.android.module.video.engine.EngineCallback() {
            @Override
            public void onRoomInfo(RoomInfo roomInfo) {
                // Teacher info is filled before the field is replaced and drawn, so the views
                // never see a room without its teacher speaker.
                MicBasePresenter.this.fillTeacherInfo(MicBasePresenter.this.episode, roomInfo);
                MicBasePresenter.this.roomInfo = roomInfo;
                MicBasePresenter.this.updateView(roomInfo);
                // Restarted for each new RoomInfo, because the poll captures the object passed in
                // rather than reading the field.
                updateSpeakLevelTimer(roomInfo);
                // For example, a current speaker with micTimeRemain 30 starts a countdown from 30.
                // With no speaker, or 0 remaining, the timer stops, which also forces the
                // remaining time to 0.
                if (roomInfo.currSpeaker != null && roomInfo.micTimeRemain > 0) {
                    MicBasePresenter.this.startMicTimer(roomInfo.micTimeRemain);
                } else {
                    MicBasePresenter.this.stopMicTimer();
                }
                if (MicBasePresenter.this.scrambleMicHelper != null) {
                    MicBasePresenter.this.scrambleMicHelper.onRoomInfoChanged(roomInfo);
                }
            }

            // Always stops the old poll first, which also clears the highlighted speaker, and then
            // starts a new one only when micMode is 1.
            private void updateSpeakLevelTimer(final RoomInfo roomInfo) {
                stopSpeakLevelTimer();

                // 只有 micMode 为 1 时轮询说话音量
                if (roomInfo.getMicMode() != 1) {
                    return;
                }

                // Ticks are observed on the main thread, so `updateSpeakLevel` can touch the views
                // directly.
                MicBasePresenter.this.speakLevelTimer = Observable.interval(1L, TimeUnit.SECONDS)
                        .subscribeOn(IoScheduler.io())
                        .observeOn(MainScheduler.mainThread())
                        .subscribe(tick -> updateSpeakLevel(roomInfo, tick), error -> onTimerError(error));

            }

            // Highlights the video speaker with the highest positive speech level. `micId` holds
            // the best level seen so far. For example, levels 0, 5 and 3 pick the second speaker,
            // and the strict > keeps the earlier speaker on a tie. If every level is <= 0, null is
            // sent and the highlight is cleared.
            private void updateSpeakLevel(RoomInfo roomInfo, Long tick) throws Exception {
                int micId = -1;
                Speaker stickSpeaker = null;

                for (int i = 0; i < roomInfo.getVideoSpeakerCount(); i++) {
                    Speaker speaker = roomInfo.getSpeakerByIndex(i);
                    int value;
                    // 自己的用 API 去查，别人的用 engineCallback 的值去查
                    if (UserSession.isCurrentUser(speaker.getId()) && MicBasePresenter.this.engine instanceof Live) {
                        value = ((Live) MicBasePresenter.this.engine).getSpeechInputLevel();
                    } else {
                        value = MicBasePresenter.this.engine.getSpeechOutputLevel(speaker.getMicId());
                    }

                    if (value <= 0) {
                        continue;
                    }

                    if (value > micId) {
                        stickSpeaker = speaker;
                        micId = value;
                    }
                }

                MicBasePresenter.this.videoView.updateMicSpeaker(roomInfo.getMicMode(), roomInfo.isVideoMicOpen, stickSpeaker);
            }

            // Pushes a null speaker after disposing, so the highlight is cleared even when no poll
            // was running; it reads the `roomInfo` field, so that field must be set.
            private void stopSpeakLevelTimer() {
                if (MicBasePresenter.this.speakLevelTimer != null && !MicBasePresenter.this.speakLevelTimer.isDisposed()) {
                    MicBasePresenter.this.speakLevelTimer.dispose();
                }

                MicBasePresenter.this.videoView.updateMicSpeaker(MicBasePresenter.this.roomInfo.getMicMode(), MicBasePresenter.this.roomInfo.isVideoMicOpen,
                        null);
            }

            @Override
            public void onGroupCreate(GroupCreateInfo groupCreateInfo) {
                // An empty or null group list is ignored. Otherwise the whole group map is
                // replaced, keyed by group id, and a repeated id keeps the last group.
                if (groupCreateInfo == null || CollectionUtils.isEmpty(groupCreateInfo.getGroup_infos())) {
                    return;
                } else {
                    if (!CollectionUtils.isEmpty(MicBasePresenter.this.roomInfo.groupInfoMap))
                        MicBasePresenter.this.roomInfo.groupInfoMap.clear();

                    MicBasePresenter.this.roomInfo.groupInfoMap = new HashMap<>();
                    for (GroupInfo groupInfo : groupCreateInfo.getGroup_infos()) {
                        MicBasePresenter.this.roomInfo.groupInfoMap.put(groupInfo.getId(), groupInfo);
                    }
                    MicBasePresenter.this.updateMicView(MicBasePresenter.this.roomInfo);
                }

            }

            @Override
            public void onGroupAction(GroupActionInfo groupActionInfo) {
                // Ignored when there are no groups or when the group id is unknown. Action 1 adds
                // and action 2 removes the target user through RoomMemberUtil; any other action
                // only triggers a redraw.
                if (groupActionInfo == null || CollectionUtils.isEmpty(MicBasePresenter.this.roomInfo.groupInfoMap))
                    return;

                GroupInfo group = MicBasePresenter.this.roomInfo.groupInfoMap.get(groupActionInfo.getGroup_id());
                if (group == null) {
                    return;
                } else {
                    if (groupActionInfo.getAction() == 1) {
                        RoomMemberUtil.addGroupMember(MicBasePresenter.this.roomInfo, group.getId(), groupActionInfo.getTarget_user());
                    } else if (groupActionInfo.getAction() == 2) {
                        RoomMemberUtil.removeGroupMember(MicBasePresenter.this.roomInfo, group.getId(), groupActionInfo.getTarget_user());
                    }
                    MicBasePresenter.this.updateMicView(MicBasePresenter.this.roomInfo);
                }
            }

            @Override
            public void onGroupDissolution(GroupDissolutionInfo groupDissolutionInfo) {
                if (groupDissolutionInfo == null) return;
                else {
                    // A null map sends `updateMicView` down the non-group path, which shows the
                    // plain speaker list.
                    MicBasePresenter.this.roomInfo.groupInfoMap = null;
                    MicBasePresenter.this.updateMicView(MicBasePresenter.this.roomInfo);
                    MicBasePresenter.this.view.showTeacherGroup(null, false);
                }
            }

            @Override
            public void onMicQueueOpened() {
                MicBasePresenter.this.updateView(MicBasePresenter.this.roomInfo);
                // Inside the anonymous class, `roomInfo` resolves to the presenter's field, so the
                // poll restarts against the current room.
                updateSpeakLevelTimer(roomInfo);
                if (MicBasePresenter.this.scrambleMicHelper != null) {
                    MicBasePresenter.this.scrambleMicHelper.refreshMicState();
                }
            }

            @Override
            public void onMicQueueClosed() {
                // Both intervals and the helper's timer stop before the redraw, so the view shows
                // 0 remaining time.
                stopSpeakLevelTimer();
                MicBasePresenter.this.stopMicTimer();
                MicBasePresenter.this.updateView(MicBasePresenter.this.roomInfo);
                if (MicBasePresenter.this.scrambleMicHelper != null) {
                    MicBasePresenter.this.scrambleMicHelper.stopTimer();
                }

            }

            @Override
            public void onMicApplied(UserInfo user) {
                MicBasePresenter.this.updateView(MicBasePresenter.this.roomInfo);
            }

            @Override
            public void onMicApproved(UserInfo user, int micId, boolean isHost, boolean forceOpen, boolean isOpened, boolean isDeviceMic) {
                // The countdown starts from the full `micTime` only when the room mic is open and
                // this mic was opened. For the local user it also shows status 12 and requests
                // audio and camera permission.
                if (MicBasePresenter.this.roomInfo.isMicOpen() && isOpened) {
                    if (MicBasePresenter.this.roomInfo.micTime > 0) {
                        MicBasePresenter.this.startMicTimer(MicBasePresenter.this.roomInfo.micTime);
                    }

                    if (user.getId() == UserSession.getInstance().getUserId()) {
                        MicBasePresenter.this.view.showMicStatus(12);
                        (new PermissionRequester(MicBasePresenter.this.activity)).request(new String[]{"android.permission.RECORD_AUDIO", "android.permission.CAMERA"}).subscribe(granted -> onPermissionResult(granted));
                    }
                }

                MicBasePresenter.this.updateView(MicBasePresenter.this.roomInfo);
            }

            private void onPermissionResult(Boolean granted) throws Exception {
            }

            @Override
            public void onMicApplyPause(byte[] bytes) {
                if (MicBasePresenter.this.scrambleMicHelper != null) {
                    MicBasePresenter.this.scrambleMicHelper.onAudioData(bytes);
                }

            }

            @Override
            public void onMicCanceled(int type, int micId) {
                // Only type 0 ends the countdown; other cancel types just redraw.
                if (type == 0) {
                    MicBasePresenter.this.stopMicTimer();
                }

                MicBasePresenter.this.updateView(MicBasePresenter.this.roomInfo);
            }

            @Override
            public void onMicCancelAll() {
                MicBasePresenter.this.stopMicTimer();
                MicBasePresenter.this.updateView(MicBasePresenter.this.roomInfo);
            }

            @Override
            public void onUserBanned(int uid) {
                // Shows the toast only to the affected user, while both views redraw for everyone.
                if (uid == UserSession.getInstance().getUserId()) {
                    ToastUtils.showShort("您已被老师禁言");

                }
                MicBasePresenter.this.updateMicView(MicBasePresenter.this.roomInfo);
                MicBasePresenter.this.updateVideoView(MicBasePresenter.this.roomInfo);
            }

            @Override
            public void onUserUnBanned(int uid) {
                if (uid == UserSession.getInstance().getUserId()) {
                    ToastUtils.showShort("您已被解除禁言");
                }
                MicBasePresenter.this.updateMicView(MicBasePresenter.this.roomInfo);
                MicBasePresenter.this.updateVideoView(MicBasePresenter.this.roomInfo);
            }

            @Override
            public void onMuteMic(int uid, boolean ban) {
                if (uid == UserSession.getInstance().getUserId()) {
                    ToastUtils.showShort(ban ? "您已被老师禁言" : "您已被解除禁言");
                }
                MicBasePresenter.this.updateMicView(MicBasePresenter.this.roomInfo);
                MicBasePresenter.this.updateVideoView(MicBasePresenter.this.roomInfo);
            }

            @Override
            public void onMicrophoneSetTime(int micId, int time) {
                // A positive time restarts the countdown from that value. Zero or below stops it,
                // and because `stopMicTimer` sets the remaining time to 0, a non-device speaker is
                // then shown with 0 left. The mic id is not used.
                if (time > 0) {
                    MicBasePresenter.this.startMicTimer(time);
                } else {
                    MicBasePresenter.this.stopMicTimer();
                    if (MicBasePresenter.this.roomInfo.currSpeaker != null && !MicBasePresenter.this.roomInfo.currSpeaker.isDevice()) {
                        MicBasePresenter.this.view.showCurrentSpeaker(MicBasePresenter.this.roomInfo.currSpeaker, MicBasePresenter.this.roomInfo.micTimeRemain);
                        MicBasePresenter.this.videoView.onMicTimeChanged(MicBasePresenter.this.roomInfo);
                    }
                }
            }

            @Override
            public void onVideoYUV(int dataType, int uid, FrameData.YuvPlanes frame) {
                // Frames are dropped until room info exists. Frames from `largeUid` go to the
                // video view and all others to the mic view, and every frame is also passed to the
                // helper.
                if (MicBasePresenter.this.roomInfo == null) {
                    return;
                }

                if (uid == MicBasePresenter.this.roomInfo.largeUid) {
                    MicBasePresenter.this.videoView.renderVideoFrame(uid, frame);
                } else {
                    MicBasePresenter.this.view.renderVideoFrame(uid, frame);
                }

                if (MicBasePresenter.this.scrambleMicHelper != null) {
                    MicBasePresenter.this.scrambleMicHelper.notifyStudentState(dataType, uid, frame);
                }

            }

            @Override
            public void onVideoStyleEvent(int videoStyle, int reserve) {
                MicBasePresenter.this.updateView(MicBasePresenter.this.roomInfo);
                // Only in live episodes: reserve 4 forces visibility on, reserve 0 derives it from
                // whether the teacher's video is filtered, and any other value leaves visibility
                // unchanged.
                if (MicBasePresenter.this.episode != null && EpisodeLiveChecks.isLive(MicBasePresenter.this.episode)) {
                    if (reserve == 4) {
                        MicBasePresenter.this.viewCallback.onVisibilityChanged(true);
                    } else if (reserve == 0) {
                        Speaker teacher = MicBasePresenter.this.roomInfo.teacherSpeaker;
                        MicBasePresenter.this.viewCallback.onVisibilityChanged(teacher != null && !teacher.isVideoFiltered());
                    }
                }
            }

            @Override
            public void onUserVideoSwitchChanged(int uid, boolean open) {
                MicBasePresenter.this.updateView(MicBasePresenter.this.roomInfo);
            }

            @Override
            public void onVideoMicEvent(boolean open) {
                MicBasePresenter.this.updateView(MicBasePresenter.this.roomInfo);
            }

            @Override
            public void onUserEntered(int uid) {
                // Only the local user or the teacher entering triggers a redraw; other users are
                // ignored.
                if (UserSession.isCurrentUser(uid) || uid == MicBasePresenter.this.roomInfo.getTeacherId()) {
                    MicBasePresenter.this.updateView(MicBasePresenter.this.roomInfo);
                }
            }

            @Override
            public void onUserQuited(int uid) {
                if (UserSession.isCurrentUser(uid) || uid == MicBasePresenter.this.roomInfo.getTeacherId()) {
                    MicBasePresenter.this.updateView(MicBasePresenter.this.roomInfo);
                }
            }

            private void onTimerError(Throwable error) throws Exception {
            }
        });
    }

    /**
     * Stops any running countdown first, so at most one exists, and then seeds the remaining time.
     * `roomInfo` must already be set.
     */
    protected void startMicTimer(int time) {
        this.stopMicTimer();
        this.roomInfo.setMicTimeRemain(time);
        this.micTimer = Observable.interval(1L, TimeUnit.SECONDS).subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread()).subscribe(tick -> onMicTimerTick(tick));
    }

    private void onMicTimerTick(Long tick) throws Exception {
        // With no current speaker, or a device speaker, ticks do nothing, but the interval keeps
        // running.
        if (roomInfo.currSpeaker == null || MicBasePresenter.this.roomInfo.currSpeaker.isDevice()) {
            return;
        }

        // For example, 3 remaining shows 2, 1 and then 0, and the timer stops at 0.
        int micTime = this.roomInfo.getMicTimeRemain() - 1;
        roomInfo.setMicTimeRemain(micTime);
        this.view.showCurrentSpeaker(this.roomInfo.currSpeaker, this.roomInfo.micTimeRemain);
        this.videoView.onMicTimeChanged(this.roomInfo);

        if (micTime <= 0) {
            stopMicTimer();
        }
    }

    /**
     * Resets the remaining time even when no timer is running; a second call only repeats that
     * reset.
     */
    private void stopMicTimer() {
        if (this.roomInfo != null) {
            this.roomInfo.setMicTimeRemain(0);
        }

        if (this.micTimer == null || this.micTimer.isDisposed()) {
            return;
        } else {
            this.micTimer.dispose();
            this.micTimer = null;
        }
    }

    public void refreshView() {
        if (this.roomInfo == null) {
            return;
        } else {
            this.updateView(this.roomInfo);
        }
    }

    /**
     * The mic view is drawn before the video view on every redraw.
     */
    protected void updateView(RoomInfo roomInfo) {
        this.updateMicView(roomInfo);
        this.updateVideoView(roomInfo);
    }

    /**
     * In live episodes, micMode 2 with a current speaker and a helper hands drawing to the helper;
     * otherwise the teacher is shown with a visibility consumer only when videoStyle is 4. Outside
     * live, the teacher's small video loads only when it is open and the teacher is not the large
     * stream. That path reads `teacherSpeaker` without a null check, so it relies on
     * `fillTeacherInfo` having set it.
     */
    protected void updateMicView(RoomInfo roomInfo) {
        if (roomInfo == null) {
            return;
        }
        boolean isLive = EpisodeLiveChecks.isLive(this.episode);
        boolean loadVideo = true;

        if (isLive) {
            if (roomInfo.getMicMode() == 2 && roomInfo.getCurrSpeaker() != null && scrambleMicHelper != null) {
                scrambleMicHelper.onCurrentSpeakerChanged();
            } else {
                final Speaker teacherSpeaker = roomInfo.teacherSpeaker;
                final boolean isBlackBox = roomInfo.videoStyle == 4;
                // Receives a visibility flag. With the `Live` engine it filters the teacher's
                // video, keeps the audio filter as it is and toggles video on the mic view; with
                // any other engine it reports visibility to `viewCallback`.
                Consumer videoFilterConsumer = isBlackBox ? new Consumer() {
                    @Override
                    public void accept(Object o) {
                        this.applyVideoFilter((Boolean) o);
                    }

                    public void applyVideoFilter(Boolean videoVisible) {
                        if (MicBasePresenter.this.engine instanceof Live) {
                            ((Live) MicBasePresenter.this.engine).filterMedia(teacherSpeaker.getId(), teacherSpeaker.isAudioFiltered(), !videoVisible);
                            if (videoVisible) {
                                MicBasePresenter.this.view.enableVideo();
                            } else {
                                MicBasePresenter.this.view.disableVideo();
                            }
                        } else {
                            MicBasePresenter.this.viewCallback.onVisibilityChanged(videoVisible.booleanValue());
                        }

                    }
                } : null;
                this.view.showTeacher(teacherSpeaker, isBlackBox, videoFilterConsumer);
            }
        } else {
            Speaker teacherSpeaker = roomInfo.teacherSpeaker;
            // 老师视频流为大画面时，老师小画面不显示视频
            loadVideo = roomInfo.teacherSpeaker.isVideoOpen() && roomInfo.largeUid != roomInfo.getTeacherId();
            this.view.showTeacher(teacherSpeaker, loadVideo, (Consumer) null);
        }

        // Only micMode 0 shows the current speaker separately. In the other modes that slot is
        // hidden and the current speaker stays in the list.
        int micMode = roomInfo.getMicMode();
        if (micMode == 0) {
            if (roomInfo.currSpeaker != null && !roomInfo.currSpeaker.isDevice()) {
                this.view.showCurrentSpeaker(roomInfo.currSpeaker, roomInfo.micTimeRemain);
            } else {
                this.view.hideCurrentSpeaker();
            }
        } else {
            this.view.hideCurrentSpeaker();
        }

        // The list skips device speakers and, in mode 0, the current speaker. When groups exist,
        // everyone else is kept; without groups, the teacher is skipped too. For example, in mode
        // 0 with current speaker id 7, speaker 7 is left out.
        List<Speaker> newUserList = new ArrayList<Speaker>();
        for (Speaker s : roomInfo.getSpeakingUserList()) {
            if (!s.isDevice() && (micMode != 0 || roomInfo.currSpeaker == null || s.getId() != roomInfo.currSpeaker.getId()))
                if (!CollectionUtils.isEmpty(roomInfo.groupInfoMap)) {
                    newUserList.add(s);
                } else {
                    if (s.getId() == roomInfo.getTeacherId()) continue;

                    if (micMode == 0 && roomInfo.getSpeakerMicStatus(s) != 12) {
                        newUserList.add(s);
                        continue;
                    }
                    newUserList.add(s);
                }
        }

        // Mode 1 sorts by ascending mic id. Mode 2 replaces the list with just the current
        // speaker, or an empty list when there is none.
        if (micMode == 1) {
            Speaker[] array = newUserList.toArray(new Speaker[newUserList.size()]);
            Arrays.sort(array, (s1, s2) -> compareMicId(s1, s2));
            // Arrays.asList returns a fixed-size list, so the result must not be added to later.
            newUserList = Arrays.asList(array);
        } else if (micMode == 2) {
            // 只显示当前发言人
            newUserList = new ArrayList<>();
            if (roomInfo.currSpeaker != null) {
                newUserList.add(roomInfo.currSpeaker);
            }
        }

        // Scans every group's members for the signed-in user and the teacher, and stops once both
        // are found. The teacher flag passed on is true only when both are in the same group id. A
        // teacher in no group is shown with an empty name and the flag true.
        if (!CollectionUtils.isEmpty(roomInfo.groupInfoMap)) {
            GroupInfo myGroup = null;
            GroupInfo teacherGroup = null;

            groupSearch:
            for (Map.Entry<Integer, GroupInfo> entry : roomInfo.groupInfoMap.entrySet()) {
                for (UserInfo userInfo : entry.getValue().getMembers()) {
                    if (userInfo.getId() == UserSession.getInstance().getBoxedUserId().intValue()) {
                        myGroup = roomInfo.groupInfoMap.get(entry.getKey());
                    }
                    if (userInfo.getId() == roomInfo.getTeacherId()) {
                        teacherGroup = roomInfo.groupInfoMap.get(entry.getKey());
                    }

                    if (myGroup != null && teacherGroup != null) {
                        break groupSearch;
                    }

                }
            }

            this.view.showGroup(myGroup, newUserList, roomInfo.getTeacherId());
            if (teacherGroup == null) {
                this.view.showTeacherGroup("", true);
            } else {
                this.view.showTeacherGroup(teacherGroup.getName(), myGroup != null && teacherGroup.getId() == myGroup.getId());
            }
        } else {
            // Without groups, the flat list is shown along with whether the queue is open, and the
            // teacher-group label is cleared.
            this.view.showSpeakers(!roomInfo.isMicQueueClosed(), roomInfo.getMicMode(), newUserList);
            this.view.showTeacherGroup(null, false);
        }

        // Runs on every path, so the user's own mic status is always refreshed.
        this.view.updateMineMicStatus(roomInfo.getMineMicStatus());
    }

    /**
     * Gives ascending mic-id order, so a speaker with a lower mic id comes first.
     */
    private static int compareMicId(Speaker s1, Speaker s2) {
        return s1.getMicId() - s2.getMicId();
    }

    /**
     * When `largeUid` is positive, the large speaker is the teacher speaker or a lookup by uid. A
     * failed lookup is logged with the room as JSON, but null is still passed to the view. Live
     * episodes show it as the large speaker; otherwise it appears in the box only for videoStyle 1
     * to 3. A `largeUid` of 0 or below hides the large slot.
     */
    private void updateVideoView(RoomInfo roomInfo) {

        int bigId = roomInfo.largeUid;
        if (bigId > 0) {
            Speaker bigSpeaker = bigId == roomInfo.getTeacherId() ? roomInfo.teacherSpeaker : roomInfo.getSpeakerByUid(bigId);

            if (bigSpeaker == null) {
                VideoStatisticsLogger.logBigSpeakerNull(this.episode.getId(), bigId, JsonUtils3.toJson(roomInfo));
            }

            if (EpisodeLiveChecks.isLive(this.episode)) {
                this.videoView.showLargeSpeaker(bigSpeaker);
                boolean isVideoOpen = bigSpeaker != null && bigSpeaker.isVideoOpen();
                if (this.firstVideoUpdate) {
                    this.viewCallback.onVisibilityChanged(isVideoOpen);
                    this.firstVideoUpdate = false;
                } else if (isVideoOpen && !this.viewCallback.shouldRetry()) {
                    this.viewCallback.onVisibilityChanged(true);
                }
            } else if (roomInfo.videoStyle == 1 || roomInfo.videoStyle == 2 || roomInfo.videoStyle == 3) {
                this.videoView.showBoxSpeaker(bigSpeaker);
            }
        } else {
            this.videoView.hideLargeSpeaker();
        }

        // While the room mic is open, the overlay gets the current speaker, remaining time and mic
        // state on every redraw.
        if (roomInfo.isMicOpen()) {
            this.videoView.updateMicSpeaker(roomInfo.getMicMode(), roomInfo.isVideoMicOpen, roomInfo.getCurrSpeaker());
            this.videoView.onMicTimeChanged(roomInfo);
            this.videoView.onMicStateChanged(roomInfo);
        }

    }

    public void setLocalVideoPaused(boolean paused) {
        if (paused) {
            this.view.enableVideo();
        } else {
            this.view.disableVideo();
        }

    }
}
